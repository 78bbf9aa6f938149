/*
 * Defines a directional, waterloggable light block with a block entity, whose BLOCKSTATE value (0
 * to 2) sets its light level and, when the shimmer mod is loaded, drives a client-side coloured
 * point light. Placement runs the add procedure and schedules a tick. Each tick runs the tick
 * procedure and schedules the next, so the tick handler repeats every tick while the block stays.
 * That loop creates or refreshes a light at state 2 and removes it at state 1, keeping the handles
 * in a map keyed by the position string. Destruction, explosion and replacement remove the stored
 * light, and a right-click hands off to a procedure.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightHYellowBlockEntity;
import net.pelvorio.neonlight.procedures.NeonLightBlockAddedProcedure;
import net.pelvorio.neonlight.procedures.NeonLightOnTickUpdateProcedure;
import net.pelvorio.neonlight.procedures.NeonLightVNoneOnBlockRightClickedProcedure;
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
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.joml.Vector3f;

public class NeonLightHYellowBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * Three-valued mode read by the light-level function and the tick handler: 2 gives light level
	 * 7 and a coloured light, 1 gives level 0 and removes the coloured light, and 0 gives level 0
	 * and leaves any existing coloured light alone.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Light handles keyed "x-y-z", so position (10, 64, -3) gives "10-64--3". The tick, destroy
	 * and explosion handlers share this map and each locks it. After a light is removed its key
	 * maps to null, and a later state-2 tick then builds a new light.
	 */
	public Map<String,ColorPointLight> colorlight = new HashMap<>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * 1 when the shimmer mod is loaded, else 0. It is static, so every instance shares the value
	 * set by execute.
	 */
	public static int shimmerload;

	/**
	 * The event argument is never read, so passing null, as the constructor does, is fine.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightHYellowBlock() {
		// The light function yields 7 only for BLOCKSTATE 2 and 0 for states 0 and 1. The final
		// lambda returns false for every state.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).
				m_60953_(s -> s.m_61143_(BLOCKSTATE) == 1 ? 0 : (s.m_61143_(BLOCKSTATE) == 2 ? 7 : 0)).m_60955_().m_60924_((bs, br, bp) -> false));
		// Default state faces north and is not waterlogged.
		this.m_49959_((this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH)).m_61124_(WATERLOGGED, false));
		// Refreshes shimmerload each time a block of this class is constructed.
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// True only when the state holds no fluid, so a waterlogged state gives false.
		return state.m_60819_().m_76178_();
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Empty collision shape for every state, so nothing collides with the block.
        return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Each facing yields the union of four boxes in sixteenths of a block: a thin bar with a
        // thicker sleeve across the middle, plus two end pieces. The pieces sit against the side
        // opposite the facing, so NORTH uses z 13 to 16. All three BLOCKSTATE branches build the
        // same shapes, so a mode change never alters the outline.
        if (state.m_61143_(BLOCKSTATE) == 1) {
            return switch (state.m_61143_(FACING)) {
                case NORTH -> Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
                        m_49796_(2, 7, 13, 14, 9, 15),
                        m_49796_(14, 7, 13, 16, 9, 16),
                        m_49796_(0, 7, 13, 2, 9, 16));
                case EAST -> Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
                        m_49796_(1, 7, 2, 3, 9, 14),
                        m_49796_(0, 7, 14, 3, 9, 16),
                        m_49796_(0, 7, 0, 3, 9, 2));
                case WEST -> Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
                        m_49796_(13, 7, 2, 15, 9, 14),
                        m_49796_(13, 7, 0, 16, 9, 2),
                        m_49796_(13, 7, 14, 16, 9, 16));
                case UP -> Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
                        m_49796_(2, 1, 7, 14, 3, 9),
                        m_49796_(14, 0, 7, 16, 3, 9),
                        m_49796_(0, 0, 7, 2, 3, 9));
                case DOWN -> Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
                        m_49796_(2, 13, 7, 14, 15, 9),
                        m_49796_(14, 13, 7, 16, 16, 9),
                        m_49796_(0, 13, 7, 2, 16, 9));
                // Reached only for SOUTH here, placing the pieces at z 0 to 3.
                default -> Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
                        m_49796_(2, 7, 1, 14, 9, 3),
                        m_49796_(0, 7, 0, 2, 9, 3),
                        m_49796_(14, 7, 0, 16, 9, 3));
            };
        } else if (state.m_61143_(BLOCKSTATE) == 2) {
            return switch (state.m_61143_(FACING)) {
                case NORTH -> Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
                        m_49796_(2, 7, 13, 14, 9, 15),
                        m_49796_(14, 7, 13, 16, 9, 16),
                        m_49796_(0, 7, 13, 2, 9, 16));
                case EAST -> Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
                        m_49796_(1, 7, 2, 3, 9, 14),
                        m_49796_(0, 7, 14, 3, 9, 16),
                        m_49796_(0, 7, 0, 3, 9, 2));
                case WEST -> Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
                        m_49796_(13, 7, 2, 15, 9, 14),
                        m_49796_(13, 7, 0, 16, 9, 2),
                        m_49796_(13, 7, 14, 16, 9, 16));
                case UP -> Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
                        m_49796_(2, 1, 7, 14, 3, 9),
                        m_49796_(14, 0, 7, 16, 3, 9),
                        m_49796_(0, 0, 7, 2, 3, 9));
                case DOWN -> Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
                        m_49796_(2, 13, 7, 14, 15, 9),
                        m_49796_(14, 13, 7, 16, 16, 9),
                        m_49796_(0, 13, 7, 2, 16, 9));
                default -> Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
                        m_49796_(2, 7, 1, 14, 9, 3),
                        m_49796_(0, 7, 0, 2, 9, 3),
                        m_49796_(14, 7, 0, 16, 9, 3));
            };
        }
        return switch (state.m_61143_(FACING)) {
            case NORTH -> Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
                    m_49796_(2, 7, 13, 14, 9, 15),
                    m_49796_(14, 7, 13, 16, 9, 16),
                    m_49796_(0, 7, 13, 2, 9, 16));
            case EAST -> Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
                    m_49796_(1, 7, 2, 3, 9, 14),
                    m_49796_(0, 7, 14, 3, 9, 16),
                    m_49796_(0, 7, 0, 3, 9, 2));
            case WEST -> Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
                    m_49796_(13, 7, 2, 15, 9, 14),
                    m_49796_(13, 7, 0, 16, 9, 2),
                    m_49796_(13, 7, 14, 16, 9, 16));
            case UP -> Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
                    m_49796_(2, 1, 7, 14, 3, 9),
                    m_49796_(14, 0, 7, 16, 3, 9),
                    m_49796_(0, 0, 7, 2, 3, 9));
            case DOWN -> Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
                    m_49796_(2, 13, 7, 14, 15, 9),
                    m_49796_(14, 13, 7, 16, 16, 9),
                    m_49796_(0, 13, 7, 2, 16, 9));
            default -> Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
                    m_49796_(2, 7, 1, 14, 9, 3),
                    m_49796_(0, 7, 0, 2, 9, 3),
                    m_49796_(14, 7, 0, 16, 9, 3));
        };
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// All three properties must be registered here for the constructor's default state and the
		// shape lookups to read them.
		builder.m_61104_(FACING, WATERLOGGED, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Waterlogged at placement when the fluid already at the target position is the same fluid
		// the waterlogged state reports.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		// Faces the clicked face. BLOCKSTATE stays at the default state's value.
		return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, flag);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Rotation only turns FACING; BLOCKSTATE and WATERLOGGED carry over.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring turns the facing into a rotation and applies it through the state, which ends
		// in the rotation method above.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// Waterlogged states report a non-falling water fluid state, and all others defer to the
		// parent.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world,
			BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			// Schedules a water tick with water's own delay, so the water can react to the
			// neighbour change.
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		// Redstone may connect from every side, including a null side.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// This first schedule starts the one-tick loop that the tick handler renews.
		world.m_186460_(pos, this, 1);
		// The procedure receives the level and the integer coordinates rather than the BlockPos.
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
        final int x = pos.m_123341_();
        final int y = pos.m_123342_();
        final int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Re-arms the loop one tick ahead, so the procedure and the light sync run every game
		// tick.
		world.m_186460_(pos, this, 1);
		// Light handling runs only with shimmer loaded on a client distribution. The lock keeps
		// map access in step with the destroy and explosion handlers.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					// Light sits at the block centre, so (10, 64, -3) becomes (10.5, 64.5, -2.5),
					// with radius 5 and the fixed colour below.
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = -1379069;
					float radius = 5;
					// addLight may return null, hence the guard. A null result is still stored,
					// and because the lookup then returns null again, the next tick retries.
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					// An existing light is refreshed every tick while the state stays 2.
					currentColorLight.update();
				}
			} else if (blockstate.m_61143_(BLOCKSTATE) == 1) {
				// At state 1 the light is removed and its key set to null. State 0 falls through
				// both branches and changes nothing.
				if (currentColorLight != null) {
					currentColorLight.remove();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Everything here, including the parent call, runs only with shimmer loaded and under the
		// map lock. The key is built the same way as in the tick handler, so the handle stored
		// there is found.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
            final int x = pos.m_123341_();
            final int y = pos.m_123342_();
            final int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
    }

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same lookup and removal as the destroy handler, run when an explosion removes the block.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
            final int x = pos.m_123341_();
            final int y = pos.m_123342_();
            final int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity,
			InteractionHand hand, BlockHitResult hit) {
		// The parent result is discarded. The procedure gets the clicking player, and SUCCESS is
		// returned whatever it does.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
        final int x = pos.m_123341_();
        final int y = pos.m_123342_();
        final int z = pos.m_123343_();
        final double hitX = hit.m_82450_().f_82479_;
        final double hitY = hit.m_82450_().f_82480_;
        final double hitZ = hit.m_82450_().f_82481_;
        final Direction direction = hit.m_82434_();
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}
	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		// Offers a menu only when the block entity at pos implements MenuProvider, and null
		// otherwise.
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed block gets its own block entity holding its position and state.
		return new NeonLightHYellowBlockEntity(pos, state);
	}
	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		// Block events are forwarded to the block entity and report false when none exists at pos.
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block type changes, so a BLOCKSTATE change such as 1 to 2 keeps the
		// block entity, its contents and the light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightHYellowBlockEntity be) {
				// Drops the block entity's contents at pos, then updates neighbours' output signal
				// for this block.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			// The parent call comes last, after the contents are dropped and the light is removed,
			// so the block entity is still readable above.
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		// Every state reports an analog output signal.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// The signal is computed from the block entity treated as a container, and is 0 when no
		// matching block entity is present.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightHYellowBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
