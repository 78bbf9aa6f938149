/*
 * Defines a directional alarm light backed by a block entity, whose FACING and BLOCKSTATE (0 to 2)
 * properties drive its shape and, when the shimmer mod is loaded, a green coloured point light.
 * m_6807_ reads a 'tickrate' value from the block entity's persistent data, passes it to the
 * world's m_186460_ and runs the block-added procedure. m_213897_ then runs the loop procedure and
 * passes the tickrate on again, so the two form a repeating cycle. On the client, that loop also
 * creates, refreshes or removes a light kept in colorlight under an 'x-y-z' key, and the removal
 * paths clear that entry. Interaction opens a GUI through a procedure, while the block entity
 * supplies the menu and handles events.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightGreenBlockEntity;
import net.pelvorio.neonlight.procedures.NeonLightAlarmLightBlockAddedProcedure;
import net.pelvorio.neonlight.procedures.NeonLightAlarmLightOpenGuiProcedure;
import net.pelvorio.neonlight.procedures.NeonLightLoopAlarmLightProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.eventbus.api.Event;

import org.joml.Vector3f;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class NeonLightAlarmLightGreenBlock extends Block implements EntityBlock {
	/**
	 * Three values, 0 to 2: m_213897_ treats 2 as lit (create or refresh the light) and 1 as off
	 * (remove it), while 0 leaves any existing light alone.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	/**
	 * Lights keyed by position text, such as '10-64--3' for (10, 64, -3); every placed copy at any
	 * position goes through this one map, and each access is synchronized on it. Cleared entries
	 * are set to null rather than removed, so their keys stay in the map.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<String, ColorPointLight>();
	/**
	 * Static flag, 1 when shimmer is loaded and 0 otherwise; every light path checks it, so
	 * without shimmer no light is ever created or looked up.
	 */
	public static int shimmerload = 0;

	/**
	 * Ignores event and only refreshes shimmerload from the mod list; the constructor calls it
	 * with null, so the flag is set each time an instance is built.
	 */
	public static void execute(@Nullable Event event) {

		if (net.minecraftforge.fml.ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}

	}

	public NeonLightAlarmLightGreenBlock() {
		// The light-level function returns 0 for each BLOCKSTATE value, so this function never
		// varies with state; the coloured glow comes only from shimmer.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s -> {
			if ((s.m_61143_(BLOCKSTATE)) == 1) {
				return 0;
			} else if ((s.m_61143_(BLOCKSTATE)) == 2) {
				return 0;
			} else {
				return 0;
			}
		}).m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state faces NORTH, and BLOCKSTATE keeps the property's own default.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
		 execute( null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState blockstate, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Every BLOCKSTATE branch returns the same shapes, so only FACING matters. Each shape
		// joins a 1.3-thick plate flush with one face (coordinates span 0 to 16) to a smaller box
		// standing 3.4 out from it; for NORTH, for example, z runs 14.7 to 16 and then 11.3 to
		// 14.7.
		if ((blockstate.m_61143_(BLOCKSTATE)) == 1) {
			return switch (blockstate.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16), m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
			case EAST -> Shapes.m_83110_(m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5), m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
			case WEST -> Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5), m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
			case UP -> Shapes.m_83110_(m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8), m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
			case DOWN -> Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2), m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
			// default covers SOUTH, the only Direction not listed, with the plate at z 0 to 1.3.
			default -> Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
			};
		} else if ((blockstate.m_61143_(BLOCKSTATE)) == 2) {
			return switch (blockstate.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16), m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
			case EAST -> Shapes.m_83110_(m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5), m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
			case WEST -> Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5), m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
			case UP -> Shapes.m_83110_(m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8), m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
			case DOWN -> Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2), m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
			default -> Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
			};
		}
		return switch (blockstate.m_61143_(FACING)) {
		case NORTH -> Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16), m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
		case EAST -> Shapes.m_83110_(m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5), m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
		case WEST -> Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5), m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
		case UP -> Shapes.m_83110_(m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8), m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
		case DOWN -> Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2), m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
		default -> Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Only FACING comes from the context; BLOCKSTATE starts at its default.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Rotation and mirroring change only FACING; BLOCKSTATE carries over unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// Reads 'tickrate' from the block entity's persistent data, falling back to 15 when no
		// block entity is found; the int cast truncates, so 7.9 becomes 7.
		double tickrate = (new Object() {
			public double getValue(LevelAccessor world, BlockPos pos, String tag) {
				BlockEntity blockEntity = world.m_7702_(pos);
				if (blockEntity != null)
					return blockEntity.getPersistentData().m_128459_(tag);
				return 15;
			}
		}.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate"));
		// Hands the delay to m_186460_ before the added procedure runs, starting the cycle that
		// m_213897_ keeps going.
		world.m_186460_(pos, this, (int) tickrate);
		NeonLightAlarmLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// Same read as in m_6807_, but with -1 as the fallback when no block entity exists.
		double tickrate = (new Object() {
			public double getValue(LevelAccessor world, BlockPos pos, String tag) {
				BlockEntity blockEntity = world.m_7702_(pos);
				if (blockEntity != null)
					return blockEntity.getPersistentData().m_128459_(tag);
				return -1;
			}
		}.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate"));
		// The loop procedure runs before the state is read again below, so any BLOCKSTATE change
		// it makes is seen in this same call.
		NeonLightLoopAlarmLightProcedure.execute(world, x, y, z);
		// Passing the tickrate again on every call is what keeps the cycle repeating.
		world.m_186460_(pos, this, (int) tickrate);
		// Lights are handled only when shimmer is loaded and on the client dist; the lock guards
		// the shared colorlight map.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			// Reads the state now at pos, not the blockstate argument.
			if (world.m_8055_(pos).m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					// Centres the light in the block: pos (10, 64, -3) gives (10.5, 64.5, -2.5).
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					// Opaque ARGB green with radius 5. addLight may return null, so update is
					// guarded; a null is still stored, and the next lit call tries to create the
					// light again.
					int Color = 0xFF03A900;
					float radius = 5f;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if (world.m_8055_(pos).m_61143_(BLOCKSTATE) == 1) {
				if (currentColorLight != null) {
					currentColorLight.remove();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Drops this position's light if there is one, using the same lock and key format as
		// m_213897_.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();

			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion explosion) {
		// The same clean-up as m_6786_, run here with an Explosion argument.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, explosion);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();

			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();

		// Opens the GUI through the procedure and reports SUCCESS on every call.
		NeonLightAlarmLightOpenGuiProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Only a block entity that is itself a MenuProvider is returned; otherwise the result is
		// null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightAlarmLightGreenBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards the event id and parameter to the block entity, answering false when none is
		// present.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Clean-up runs only when the two states' m_60734_ values differ, so a change between this
		// block's own states keeps the block entity and the light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightAlarmLightGreenBlockEntity be) {
				// Passes the block entity to Containers.m_19002_, then calls m_46717_, before the
				// light clean-up and the super call.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// Returns what AbstractContainerMenu.m_38938_ computes from this block's own entity, or 0
		// for any other entity or none.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightAlarmLightGreenBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
