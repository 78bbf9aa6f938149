/*
 * Defines a directional pane block with a three-value BLOCKSTATE property (0 to 2) whose shape
 * hugs one face of its cell, chosen by FACING. Once placed, it queues a first scheduled update,
 * and each update runs a shared tick procedure and queues the next one tick later. When the
 * shimmer mod is loaded on a client distribution, that update keeps a coloured point light in step
 * with BLOCKSTATE: one is created at 2 and removed at 1, tracked per position in the colorlight
 * map. Breaking, explosion and replacement by another block all remove that light, and a block
 * entity holds the block's contents and menu.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightPaneLightPinkBlockEntity;
import net.pelvorio.neonlight.procedures.NeonLightOnTickUpdateProcedure;
import net.pelvorio.neonlight.procedures.NeonLightPaneLightBlockAddedProcedure;
import net.pelvorio.neonlight.procedures.NeonLightPanelLightOnBlockRightClickedProcedure;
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
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.joml.Vector3f;

public class NeonLightPaneLightPinkBlock extends Block implements EntityBlock {

	/**
	 * Allowed values are 0, 1 and 2. Both the per-state function in the constructor and the update
	 * logic branch on it; 0 gets no light handling at all.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);

	/**
	 * One block instance serves every placed copy, so this map holds lights for all positions,
	 * keyed "x-y-z". For example, (4, 64, -2) gives "4-64--2". After a light is removed its key
	 * stays, mapped to null, and every access is wrapped in synchronized on the map.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<String, ColorPointLight>();

	/**
	 * Writes the static shimmerload flag (1 if the "shimmer" mod is loaded, else 0). It ignores
	 * its event argument, which is why the constructor can pass null.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightPaneLightPinkBlock() {
		// The per-state function returns 7 only when BLOCKSTATE is 2, and 0 for both 0 and 1.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f)
				.m_60953_(s -> (s.m_61143_(BLOCKSTATE) == 1) ? 0 : (s.m_61143_(BLOCKSTATE) == 2) ? 7 : 0).m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state faces NORTH. BLOCKSTATE keeps its own default.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
		// Sets shimmerload at construction, so the flag is ready before any placed block gets an
		// update.
		execute(null);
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
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// All three branches below build identical shapes, so the result depends on FACING alone.
		// Coordinates run 0 to 16 across the cell.
		if ((state.m_61143_(BLOCKSTATE)) == 1) {
			return switch (state.m_61143_(FACING)) {
				// For NORTH, four border strips one unit wide sit at z 15.5 to 16 (bottom y 0 to
				// 1, top y 15 to 16, sides x 0 to 1 and 15 to 16), backed by a full 16 by 16 plate
				// at z 15 to 15.5. The pane is one unit deep against the z = 16 face.
				case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16), m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5));
				case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1), m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16));
				case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16), m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16));
				case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15), m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16));
				case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1), m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16));
				// Direction has six values and five are named above, so this default serves SOUTH,
				// the mirror of NORTH against z = 0.
				default -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), m_49796_(0, 15, 0, 16, 16, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5), m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1));
			};
		} else if ((state.m_61143_(BLOCKSTATE)) == 2) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16), m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5));
				case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1), m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16));
				case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16), m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16));
				case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15), m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16));
				case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1), m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16));
				default -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), m_49796_(0, 15, 0, 16, 16, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5), m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1));
			};
		}
		return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16), m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5));
			case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1), m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16));
			case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16), m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16));
			case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15), m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16));
			case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1), m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16));
			default -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), m_49796_(0, 15, 0, 16, 16, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5), m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Every property read elsewhere in this class (FACING, BLOCKSTATE) has to be registered
		// here.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Only FACING is taken from the placement context; BLOCKSTATE stays at the default state's
		// value.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// A mirror is expressed as a rotation derived from the current facing and applied through
		// the state.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Queues the first scheduled update 15 ticks out. From then on m_213897_ requeues itself
		// one tick out, so it runs every tick for as long as the block stays.
		world.m_186460_(pos, this, 15);
		// Runs after super, with the block already in the world at pos.
		NeonLightPaneLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Requeueing here keeps the update loop going. Without it, the procedure and the light
		// sync would stop after the first update.
		world.m_186460_(pos, this, 1);
		// Lights are handled only with shimmer present and on a client distribution. The map lock
		// keeps this read-modify-write from interleaving with the removal paths below.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if ((blockstate.m_61143_(BLOCKSTATE)) == 2) {
				// If addLight returns null, null is stored under the key. The next update then
				// sees no light and tries again.
				if (currentColorLight == null) {
					// The light sits at the block centre. For example, pos (4, 64, -2) gives (4.5,
					// 64.5, -1.5).
					Vec3 lightPos = new Vec3((double) (pos.m_123341_()) + 0.5, (double) pos.m_123342_() + 0.5, (double) (pos.m_123343_()) + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = -696351;
					float radius = (float) 3;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					// An existing light is only refreshed, so each position keeps at most one
					// light in the map.
					currentColorLight.update();
				}
			} else if ((blockstate.m_61143_(BLOCKSTATE)) == 1) {
				// At BLOCKSTATE 1 the light is removed and its key nulled, so a later change back
				// to 2 creates a fresh one.
				if (currentColorLight != null) {
					currentColorLight.remove();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// The whole body, including super, runs only when shimmerload is 1.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			// Remove the colored light registered for this position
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
		// Same clean-up as m_6786_, here for destruction by an explosion.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, explosion);
			// Remove the colored light registered for this position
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

		// The click is handed to the procedure with the clicking player. The result is SUCCESS
		// whatever the procedure does.
		NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// The menu is offered only if the block entity implements MenuProvider; otherwise this
		// returns null.
		return tileEntity instanceof MenuProvider ? (MenuProvider) tileEntity : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed copy gets its own block entity, which the container and event methods below
		// look up by position.
		return new NeonLightPaneLightPinkBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Block events are forwarded to the block entity's own handler. With no entity present,
		// the event reports false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// This runs only when the block type changes. A BLOCKSTATE or FACING change on the same
		// block skips it, leaving light removal at state 1 to m_213897_.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightPaneLightPinkBlockEntity) {
				// Drops the block entity's contents at pos before the entity goes with the block.
				Containers.m_19002_(world, pos, (NeonLightPaneLightPinkBlockEntity) blockEntity);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			// Super runs last, after the entity's contents and the light have been handled.
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	public boolean m_7278_(BlockState state) {
		return true;
	}

	/**
	 * The value comes from the block entity's contents via AbstractContainerMenu.m_38938_. It is 0
	 * when the entity is missing or of another type.
	 */
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightPaneLightPinkBlockEntity)
			return AbstractContainerMenu.m_38938_(((NeonLightPaneLightPinkBlockEntity) tileentity));
		else
			return 0;
	}

	/**
	 * The same six-direction property as DirectionalBlock uses. It is declared last, but static
	 * initialisation completes before any constructor reads it.
	 */
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	/**
	 * A static flag shared by every instance: 1 when shimmer is loaded, else 0. It is set only by
	 * execute.
	 */
	public static int shimmerload;
}
