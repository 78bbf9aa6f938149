/*
 * Defines a directional, waterloggable block whose integer BLOCKSTATE (0 to 2) drives its light
 * level and, when the Shimmer mod is present, a coloured point light at its centre. Placing the
 * block runs NeonLightBlockAddedProcedure and requests a tick one step later. Each tick runs
 * NeonLightOnTickUpdateProcedure, requests the next tick and then syncs the coloured light with
 * the state, so the chain repeats for as long as the block stays. Lights live in the colorlight
 * map keyed by position, and the tick, destroy, explosion and replacement handlers share it under
 * a lock on the map. Contents, block events and the comparator value come from the attached
 * NeonLightVBrownBlockEntity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightVBrownBlockEntity;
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
import net.minecraft.world.level.block.state.properties.Property;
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

public class NeonLightVBrownBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * Set to 1 when Shimmer is loaded and to 0 otherwise, each time execute runs, and it stays 0
	 * until the first constructor call. Being static, one value serves every instance, and the
	 * light code in the tick, destroy and explosion handlers runs only when it is 1.
	 */
	public static int shimmerload;

	// Records whether the Shimmer mod is present, which enables the colored lights
    public static void execute(@Nullable Event event) {
        if (ModList.get().isLoaded("shimmer")) {
            shimmerload = 1;
        } else {
            shimmerload = 0;
        }
    }

	/**
	 * Three values: 2 gives light level 7 and a coloured light, 1 gives level 0 and removes any
	 * coloured light, and 0 gives level 0 while leaving an existing coloured light as it is.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Maps a position key such as "10-64--3" (for x=10, y=64, z=-3) to its coloured light. A
	 * removed light leaves its key mapped to null rather than deleted, so a later lookup still
	 * returns null and the tick builds a fresh light. All reads and writes happen while
	 * synchronized on this map.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

	public NeonLightVBrownBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f)

				.m_60953_((s) -> {

					// Light level by state: BLOCKSTATE 2 gives 7, while 1 and the default 0 both
					// fall through to 0.
					if ((s.m_61143_(BLOCKSTATE) == 1))
						return 0;

					if ((s.m_61143_(BLOCKSTATE) == 2))
						return 7;

					return 0;

				}).m_60955_().m_60924_((bs, br, bp) -> {
					// The predicate answers false for every state, position and getter.
					return false;
				}));
		// The default state faces north and is dry. BLOCKSTATE keeps its lowest value, 0, so a
		// fresh block starts with light level 0.
		this.m_49959_((this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));

		// Called from the constructor so that shimmerload is set before any tick or removal
		// handler reads it.
		execute(null);

	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// The answer depends only on whether the state's fluid is empty, so a waterlogged state
		// answers differently from a dry one.
		return state.m_60819_().m_76178_();
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Returns one fixed shape for every state, unlike the outline below, which varies with
		// BLOCKSTATE and FACING.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// All three BLOCKSTATE branches return the same boxes for each facing. Box coordinates are
		// in sixteenths of a block.
		if ((state.m_61143_(BLOCKSTATE) == 1)) {
			return switch (state.m_61143_(FACING)) {
				// For NORTH the shape is a thin upright rod at x 7.5 to 8.5 and y 2 to 14, plus a
				// slightly wider sleeve around it and two end caps at y 0 to 2 and y 14 to 16. All
				// of them reach z 16, so the piece sits against the south edge of its space.
				case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5),
						m_49796_(7, 2, 13, 9, 14, 15), m_49796_(7, 0, 13, 9, 2, 16),
						m_49796_(7, 14, 13, 9, 16, 16));
				case EAST -> Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5),
						m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0, 0, 7, 3, 2, 9),
						m_49796_(0, 14, 7, 3, 16, 9));
				case WEST -> Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5),
						m_49796_(13, 2, 7, 15, 14, 9), m_49796_(13, 0, 7, 16, 2, 9),
						m_49796_(13, 14, 7, 16, 16, 9));
				// UP and DOWN lay the rod along z instead. It sits near the bottom (y 0 to 3) for
				// UP and near the top (y 13 to 16) for DOWN, with the caps at z 0 to 2 and z 14 to
				// 16.
				case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14),
						m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7, 0, 0, 9, 3, 2),
						m_49796_(7, 0, 14, 9, 3, 16));
				case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14),
						m_49796_(7, 13, 2, 9, 15, 14), m_49796_(7, 13, 14, 9, 16, 16),
						m_49796_(7, 13, 0, 9, 16, 2));
				// Only SOUTH reaches the default arm; it mirrors NORTH against the z 0 edge.
				default -> Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5),
						m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7, 0, 0, 9, 2, 3),
						m_49796_(7, 14, 0, 9, 16, 3));
			};

		} else if ((state.m_61143_(BLOCKSTATE) == 2)) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5),
						m_49796_(7, 2, 13, 9, 14, 15), m_49796_(7, 0, 13, 9, 2, 16),
						m_49796_(7, 14, 13, 9, 16, 16));
				case EAST -> Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5),
						m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0, 0, 7, 3, 2, 9),
						m_49796_(0, 14, 7, 3, 16, 9));
				case WEST -> Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5),
						m_49796_(13, 2, 7, 15, 14, 9), m_49796_(13, 0, 7, 16, 2, 9),
						m_49796_(13, 14, 7, 16, 16, 9));
				case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14),
						m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7, 0, 0, 9, 3, 2),
						m_49796_(7, 0, 14, 9, 3, 16));
				case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14),
						m_49796_(7, 13, 2, 9, 15, 14), m_49796_(7, 13, 14, 9, 16, 16),
						m_49796_(7, 13, 0, 9, 16, 2));
				default -> Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5),
						m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7, 0, 0, 9, 2, 3),
						m_49796_(7, 14, 0, 9, 16, 3));
			};

		}
		// BLOCKSTATE 0 falls through to here and gets the same shapes.
		return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5),
					m_49796_(7, 2, 13, 9, 14, 15), m_49796_(7, 0, 13, 9, 2, 16),
					m_49796_(7, 14, 13, 9, 16, 16));
			case EAST -> Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5),
					m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0, 0, 7, 3, 2, 9),
					m_49796_(0, 14, 7, 3, 16, 9));
			case WEST -> Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5),
					m_49796_(13, 2, 7, 15, 14, 9), m_49796_(13, 0, 7, 16, 2, 9),
					m_49796_(13, 14, 7, 16, 16, 9));
			case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14),
					m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7, 0, 0, 9, 3, 2),
					m_49796_(7, 0, 14, 9, 3, 16));
			case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14),
					m_49796_(7, 13, 2, 9, 15, 14), m_49796_(7, 13, 14, 9, 16, 16),
					m_49796_(7, 13, 0, 9, 16, 2));
			default -> Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5),
					m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7, 0, 0, 9, 2, 3),
					m_49796_(7, 14, 0, 9, 16, 3));
		};

	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// FACING, WATERLOGGED and BLOCKSTATE must all be registered here, or the default state set
		// in the constructor and every value lookup on them would fail.
		builder.m_61104_(FACING, WATERLOGGED, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// The new block is waterlogged only when the fluid already at the target position is
		// water. FACING is taken from the clicked face.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, flag);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Rotation turns only FACING; WATERLOGGED and BLOCKSTATE carry over unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// The mirror is turned into a rotation based on the current facing, and that rotation is
		// applied to the whole state.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	public FluidState m_5888_(BlockState state) {
		// A waterlogged state reports water built with false passed in; dry states defer to the
		// inherited fluid.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			// While the block is waterlogged, each neighbour change schedules a water update using
			// the water's own delay for this world, so the contained water can react to the
			// change.
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	/**
	 * Answers true for every side, including a null side.
	 */
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Starts the tick chain: a tick is requested one step ahead, and the tick handler requests
		// the next one the same way.
		world.m_186460_(pos, this, 1);

		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());

	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();

		// The light sync below reads the blockstate passed in, not the world. A state change made
		// by this procedure therefore shows up in the light on the following tick.
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		world.m_186460_(pos, this, 1);

		// Light handling runs only with Shimmer loaded and in the client distribution. The whole
		// lookup, create or remove, and store sequence on the map is done under its lock.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {

			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));

			// In state 2 the light is created the first time it is missing and refreshed on every
			// tick after that.
			if ((blockstate.m_61143_(BLOCKSTATE) == 2)) {

				if (currentColorLight == null) {

					// The light is centred in the block: position (10, 64, -3) puts it at (10.5,
					// 64.5, -2.5).
					var lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);

					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());

					var Color = -9158400;

					var radius = 5f;

					// addLight may give back null. The null is still stored, so the next tick's
					// lookup misses and tries to add the light again.
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);

					if (currentColorLight != null) currentColorLight.update();

					this.colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), currentColorLight);

				} else {
					currentColorLight.update();
				}

			} else if ((blockstate.m_61143_(BLOCKSTATE) == 1)) {

				// State 1 removes an existing light and leaves a null under its key; if no light
				// is present, nothing happens.
				if (currentColorLight != null) {

					currentColorLight.remove();

					this.colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), null);

				}

			}

		}

	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {

		// Breaking the block removes its coloured light, if any, under the same lock and key
		// scheme as the tick.
		if (shimmerload == 1) synchronized (colorlight) {

			super.m_6786_(levelAccessor, pos, state);

			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();

			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));

			if (currentColorLight != null) {

				currentColorLight.remove();

				this.colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), null);

			}

		}

	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {

		// An explosion clears the light the same way breaking does.
		if (shimmerload == 1) synchronized (colorlight) {

			super.m_7592_(world, pos, e);

			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();

			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));

			if (currentColorLight != null) {

				currentColorLight.remove();

				this.colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), null);

			}

		}

	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The inherited result is discarded. After the procedure runs with the clicking player,
		// the interaction always reports SUCCESS.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);

		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();

		double hitX = hit.m_82450_().f_82479_;

		double hitY = hit.m_82450_().f_82480_;

		double hitZ = hit.m_82450_().f_82481_;

		Direction direction = hit.m_82434_();

		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);

		return InteractionResult.SUCCESS;

	}

	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		// Only a block entity that is itself a MenuProvider is returned. Otherwise, including when
		// no block entity exists, the answer is null.
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		return tileEntity instanceof MenuProvider ? (MenuProvider) tileEntity : null;
	}

	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed block gets a fresh NeonLightVBrownBlockEntity at its position.
		return new NeonLightVBrownBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		// The inherited result is ignored and the block entity decides; without one, the event is
		// reported as not handled.
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Only a change to a different block runs this clean-up. A change of BLOCKSTATE, FACING or
		// WATERLOGGED on this same block keeps the block entity and its light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightVBrownBlockEntity be) {
				// The block entity's contents are dropped into the world and neighbours are told
				// of the change before the light is cleared and the inherited removal runs.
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
		// Always true, so the value from the next method is read.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		// The value comes from how full the block entity's container is; without a
		// NeonLightVBrownBlockEntity it is 0.
		if (tileentity instanceof NeonLightVBrownBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}

}
