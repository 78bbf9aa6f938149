/*
 * Defines a facing alarm lamp block with a three-value BLOCKSTATE, a
 * NeonLightAlarmLightBlackBlockEntity and an optional coloured point light from the shimmer mod.
 * On placement, m_6807_ reads a delay from the block entity's persistent data and passes it to
 * world.m_186460_. Each m_213897_ run calls the loop procedure and makes that call again. On a
 * client with shimmer loaded, it then adds, refreshes or removes the point light to match the live
 * BLOCKSTATE. Lights are kept in colorlight by coordinates under its lock. m_6786_, m_7592_ and
 * m_6810_ clear a position's light, and m_6227_ hands the player to
 * NeonLightAlarmLightOpenGuiProcedure.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightBlackBlockEntity;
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
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.joml.Vector3f;

public class NeonLightAlarmLightBlackBlock extends Block implements EntityBlock {
	/**
	 * Holds 0, 1 or 2. For the coloured light, m_213897_ treats 2 as on and 1 as off, and 0 leaves
	 * any existing light as it is.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate",0,2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * One Block instance serves every placed lamp, so lights are keyed by position as x-y-z; a
	 * block at (10, 64, -3) uses the key "10-64--3". A null value means the light was removed, and
	 * the next run in state 2 creates a new one.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	/**
	 * Static flag: 1 when the shimmer mod is loaded, 0 otherwise. Every light path checks it
	 * before touching colorlight or LightManager.
	 */
	public static int shimmerload;

	/**
	 * The event argument is never read, so the constructor can pass null.
	 */
	public static void execute(@Nullable Event event) {
		if( ModList.get().isLoaded("shimmer") ){
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightAlarmLightBlackBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s -> (s.m_61143_(BLOCKSTATE) == 1 ? 0 : (s.m_61143_(BLOCKSTATE) == 2 ? 0 : 0))).m_60955_().m_60924_((bs, br, bp) -> false));
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
		// Runs on each construction, so shimmerload follows the mod list as it stands when the
		// block is created.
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
		// Each shape joins two boxes, each given as six coordinates on a 0 to 16 scale: a thin
		// plate on one face of the cell and a smaller body in front of it. For NORTH the plate
		// spans z 14.7 to 16 and the body z 11.3 to 14.7, so the lamp hugs the high-z side and
		// reaches toward lower z.
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16), m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
				case EAST -> Shapes.m_83110_(m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5), m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
				case WEST -> Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5), m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
				case UP -> Shapes.m_83110_(m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8), m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
				case DOWN -> Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2), m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
				// Only SOUTH reaches default, since the other five directions have their own
				// cases; its plate sits at z 0 to 1.3.
				default -> Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
			};
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16), m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
				case EAST -> Shapes.m_83110_(m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5), m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
				case WEST -> Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5), m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
				case UP -> Shapes.m_83110_(m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8), m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
				case DOWN -> Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2), m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
				default -> Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
			};
		}
		return switch (state.m_61143_(FACING)) {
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
		// Takes the facing from the placement context, and BLOCKSTATE keeps the default state's
		// value.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING turns; BLOCKSTATE is carried over unchanged.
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
		// The anonymous helper reads the tickrate tag from the block entity's persistent data as a
		// double. It falls back to 15 when no block entity is found at pos.
		double tickrate = new Object() {
			public double getValue(LevelAccessor world, BlockPos pos, String tag) {
				BlockEntity blockEntity = world.m_7702_(pos);
				if (blockEntity != null)
					return blockEntity.getPersistentData().m_128459_(tag);
				return 15d;
			}
		}.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate");
		// The cast truncates, so a stored 7.9 becomes a delay of 7.
		world.m_186460_(pos, this, (int) tickrate);
		NeonLightAlarmLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// Same lookup as on placement, but the fallback is -1 when no block entity is found.
		double tickrate = new Object() {
			public double getValue(LevelAccessor world, BlockPos pos, String tag) {
				BlockEntity blockEntity = world.m_7702_(pos);
				if (blockEntity != null)
					return blockEntity.getPersistentData().m_128459_(tag);
				return -1d;
			}
		}.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate");
		// tickrate was read before this procedure runs, so any new value it writes only takes
		// effect on the following run.
		NeonLightLoopAlarmLightProcedure.execute(world, x, y, z);
		world.m_186460_(pos, this, (int) tickrate);
		//显示彩灯
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			// The state is read from the world rather than from the blockstate argument, so a
			// change made by the loop procedure above is seen in this same run.
			if (world.m_8055_(pos).m_61143_(BLOCKSTATE) == 2) {
				//打开
				if (currentColorLight == null) {
					// The light sits at the centre of the cell; for (10, 64, -3) that is (10.5,
					// 64.5, -2.5).
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = 0xff404040;
					float radius = 3;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// When addLight gives back null, null is stored under the key, so the next run
					// in state 2 tries again.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), currentColorLight);
				} else {
					// An existing light is refreshed, not created again.
					currentColorLight.update();
				}
			} else if (world.m_8055_(pos).m_61143_(BLOCKSTATE) == 1) {
				//关闭
				if (currentColorLight != null) {
					currentColorLight.remove();
					// The key keeps a null value rather than being dropped; get returns null for
					// it just as for a key never stored.
					colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Frees this position's light under the same lock as the tick, and leaves null under its
		// key.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			//删除彩灯
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" +String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same clean-up as m_6786_, taken on the explosion path.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			//删除彩灯
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" +String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// Whatever the super call returns is ignored; once the GUI procedure has run, the result
		// is SUCCESS for every call.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		NeonLightAlarmLightOpenGuiProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Returns the block entity when it implements MenuProvider, and null otherwise.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each position gets its own block entity, which holds the tickrate tag in its persistent
		// data and the container used by m_6810_ and m_6782_.
		return new NeonLightAlarmLightBlackBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards the event id and parameter to the block entity; with no block entity the answer
		// is false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// When the old and new states belong to the same block, for example when only BLOCKSTATE
		// changes, nothing here runs, so the block entity and the light stay.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightAlarmLightBlackBlockEntity be) {
				// The block entity's contents go to Containers.m_19002_ at pos before super runs,
				// while the entity can still be looked up.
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
		BlockEntity tileentity = world.m_7702_(pos);
		// Any other block entity, or none, gives 0.
		if (tileentity instanceof NeonLightAlarmLightBlackBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
