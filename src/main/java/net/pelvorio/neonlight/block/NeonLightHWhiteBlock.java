/*
 * A wall- or ceiling-mounted block that can face any direction, can hold water, and has an integer
 * BLOCKSTATE from 0 to 2 that sets both its light level and an optional coloured point light from
 * the shimmer library. Placement stores the clicked face and whether water was present, calls
 * m_186460_ with a delay argument of 1, and runs the placement procedure. m_213897_ runs the tick
 * procedure, repeats that m_186460_ call, and then adds, updates or removes the point light for
 * the block's position. The point lights live in the per-instance colorlight map, keyed by
 * position. Every piece of code that reads or writes that map holds the map's own lock.
 * Right-click, menu, event, comparator-style and drop handling pass through to a procedure or to
 * NeonLightHWhiteBlockEntity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightHWhiteBlockEntity;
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

public class NeonLightHWhiteBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * Only value 2 counts as lit. It gives light level 7 and adds a point light. Value 1 gives
	 * level 0 and removes the point light. Value 0 gives level 0 and leaves any existing point
	 * light alone. The shape is the same for every value.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	// Shader lights
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

	/**
	 * Static, so all instances share it. It is 1 when the "shimmer" mod is loaded and 0 otherwise.
	 * Every light-handling branch below runs only when it is 1.
	 */
	public static int shimmerload = 0;

	/**
	 * The event is never read, so the constructor passes null.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	/**
	 * Runs execute(null) last, so shimmerload is set before any handler of this instance can read
	 * it.
	 */
	public NeonLightHWhiteBlock() {
		super(BlockBehaviour.Properties.m_284310_()
				.m_280658_(NoteBlockInstrument.HAT)
				.m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f)
				.m_60953_(s -> new Object() {
					// Uses the state value: 2 gives 7, and both 1 and 0 fall through to 0.
					public int getLightLevel() {
						if (s.m_61143_(BLOCKSTATE) == 1) {
							return 0;
						} else if (s.m_61143_(BLOCKSTATE) == 2) {
							return 7;
						}
						return 0;
					}
				}.getLightLevel())
				.m_60955_()
				.m_60924_((bs, br, bp) -> false));
		// Only FACING and WATERLOGGED get explicit defaults here. BLOCKSTATE keeps whatever
		// default the state definition gives it.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// The result depends only on the fluid state of the given state. m_5888_ below makes that
		// fluid depend on WATERLOGGED.
		return state.m_60819_().m_76178_();
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Returns the same shape for every state, facing and position.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// All three branches below build identical boxes for each facing, so BLOCKSTATE never
		// changes this shape. Each facing combines a 1-unit bar, a 2-unit sleeve over the span 2
		// to 14, and two end caps that reach the block edge. For NORTH the pieces sit at z 13 to
		// 16, against the side opposite the facing. For UP they sit at y 0 to 3.
		Direction direction = state.m_61143_(FACING);

		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (direction) {
				case DOWN ->
					// down
					Shapes.m_83124_(Block.m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
							Block.m_49796_(2, 13, 7, 14, 15, 9),
							Block.m_49796_(14, 13, 7, 16, 16, 9),
							Block.m_49796_(0, 13, 7, 2, 16, 9));
				case WEST ->
					Shapes.m_83124_(Block.m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
							Block.m_49796_(13, 7, 2, 15, 9, 14),
							Block.m_49796_(13, 7, 0, 16, 9, 2),
							Block.m_49796_(13, 7, 14, 16, 9, 16));

				case EAST ->
					Shapes.m_83124_(Block.m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
							Block.m_49796_(1, 7, 2, 3, 9, 14),
							Block.m_49796_(0, 7, 14, 3, 9, 16),
							Block.m_49796_(0, 7, 0, 3, 9, 2));
				case UP ->
					Shapes.m_83124_(Block.m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
							Block.m_49796_(2, 1, 7, 14, 3, 9),
							Block.m_49796_(14, 0, 7, 16, 3, 9),
							Block.m_49796_(0, 0, 7, 2, 3, 9));
				case NORTH ->
					Shapes.m_83124_(Block.m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
							Block.m_49796_(2, 7, 13, 14, 9, 15),
							Block.m_49796_(14, 7, 13, 16, 9, 16),
							Block.m_49796_(0, 7, 13, 2, 9, 16));
				// The only Direction left is SOUTH, so this case places the pieces at z 0 to 3.
				default ->
					Shapes.m_83124_(Block.m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
							Block.m_49796_(2, 7, 1, 14, 9, 3),
							Block.m_49796_(0, 7, 0, 2, 9, 3),
							Block.m_49796_(14, 7, 0, 16, 9, 3));
			};
		}
		if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (direction) {
				case DOWN ->
					// down
					Shapes.m_83124_(Block.m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
							Block.m_49796_(2, 13, 7, 14, 15, 9),
							Block.m_49796_(14, 13, 7, 16, 16, 9),
							Block.m_49796_(0, 13, 7, 2, 16, 9));
				case WEST ->
					Shapes.m_83124_(Block.m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
							Block.m_49796_(13, 7, 2, 15, 9, 14),
							Block.m_49796_(13, 7, 0, 16, 9, 2),
							Block.m_49796_(13, 7, 14, 16, 9, 16));

				case EAST ->
					Shapes.m_83124_(Block.m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
							Block.m_49796_(1, 7, 2, 3, 9, 14),
							Block.m_49796_(0, 7, 14, 3, 9, 16),
							Block.m_49796_(0, 7, 0, 3, 9, 2));
				case UP ->
					Shapes.m_83124_(Block.m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
							Block.m_49796_(2, 1, 7, 14, 3, 9),
							Block.m_49796_(14, 0, 7, 16, 3, 9),
							Block.m_49796_(0, 0, 7, 2, 3, 9));
				case NORTH ->
					Shapes.m_83124_(Block.m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
							Block.m_49796_(2, 7, 13, 14, 9, 15),
							Block.m_49796_(14, 7, 13, 16, 9, 16),
							Block.m_49796_(0, 7, 13, 2, 9, 16));
				default ->
					Shapes.m_83124_(Block.m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
							Block.m_49796_(2, 7, 1, 14, 9, 3),
							Block.m_49796_(0, 7, 0, 2, 9, 3),
							Block.m_49796_(14, 7, 0, 16, 9, 3));
			};
		}

		// Reached only for value 0, because values 1 and 2 return above.
		return switch (direction) {
			case DOWN ->
				// down
				Shapes.m_83124_(Block.m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
						Block.m_49796_(2, 13, 7, 14, 15, 9),
						Block.m_49796_(14, 13, 7, 16, 16, 9),
						Block.m_49796_(0, 13, 7, 2, 16, 9));
			case WEST ->
				Shapes.m_83124_(Block.m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
						Block.m_49796_(13, 7, 2, 15, 9, 14),
						Block.m_49796_(13, 7, 0, 16, 9, 2),
						Block.m_49796_(13, 7, 14, 16, 9, 16));

			case EAST ->
				Shapes.m_83124_(Block.m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
						Block.m_49796_(1, 7, 2, 3, 9, 14),
						Block.m_49796_(0, 7, 14, 3, 9, 16),
						Block.m_49796_(0, 7, 0, 3, 9, 2));
			case UP ->
				Shapes.m_83124_(Block.m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
						Block.m_49796_(2, 1, 7, 14, 3, 9),
						Block.m_49796_(14, 0, 7, 16, 3, 9),
						Block.m_49796_(0, 0, 7, 2, 3, 9));
			case NORTH ->
				Shapes.m_83124_(Block.m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
						Block.m_49796_(2, 7, 13, 14, 9, 15),
						Block.m_49796_(14, 7, 13, 16, 9, 16),
						Block.m_49796_(0, 7, 13, 2, 9, 16));
			default ->
				Shapes.m_83124_(Block.m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
						Block.m_49796_(2, 7, 1, 14, 9, 3),
						Block.m_49796_(0, 7, 0, 2, 9, 3),
						Block.m_49796_(14, 7, 0, 16, 9, 3));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// All three properties must be registered here. The constructor and m_5573_ set FACING and
		// WATERLOGGED, and every handler reads BLOCKSTATE.
		builder.m_61104_(FACING, WATERLOGGED, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// The flag is true only when the fluid at the placement position is exactly the fluid that
		// m_5888_ reports for waterlogged states. Any other fluid, or none, leaves the block dry.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		// FACING comes straight from the context's clicked-face value, and BLOCKSTATE keeps its
		// default.
		return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, flag);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING changes. Water and BLOCKSTATE carry over unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// A waterlogged state reports that fluid built with m_76068_(false). A dry state defers to
		// the parent class.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos, BlockPos facingPos) {

		if (state.m_61143_(WATERLOGGED)) {
			// Runs only for waterlogged states. It hands the fluid and its m_6718_ value for this
			// world to the level before the parent's handling runs.
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		// Returns true for every side, whatever the state.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// The parent's handling runs first. This call then uses the same position, block and
		// argument 1 that m_213897_ repeats, which starts the repeating cycle.
		world.m_186460_(pos, this, 1);
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		// Each call runs the tick procedure and then re-issues the m_186460_ call, so the cycle
		// continues for as long as this method keeps being reached.
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();

		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		world.m_186460_(pos, this, 1);

		// Shader lights
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));

			// For value 2, a new light is created at the block centre. Position (10, 64, -3) gives
			// (10.5, 64.5, -2.5), with radius 5.
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = -1;
					float radius = 5.0f;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// addLight may return null. The null is then stored, so the next call finds no
					// light and tries to add one again.
					if (currentColorLight != null) currentColorLight.update();
					this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					// An existing light is only refreshed; its position, colour and radius stay as
					// they were.
					currentColorLight.update();
				}
			} else if (blockstate.m_61143_(BLOCKSTATE) == 1) {
				if (currentColorLight != null) {
					currentColorLight.remove();
					this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// The whole body, including the parent call, runs only when shimmerload is 1. Unlike the
		// tick path there is no client check here.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			// Shader lights
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			// Uses the same key format as m_213897_, so the light found is the one created for
			// this position.
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same steps as m_6786_: take the lock, call the parent, then remove and null the light
		// for this position.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			// Shader lights
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The parent's result is ignored, and the hit data read below is never passed on.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();

		// Only the world, the coordinates and the player reach the procedure. SUCCESS is returned
		// whatever it does.
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		// Returns the block entity only when it implements MenuProvider. Otherwise, or when there
		// is none, it returns null.
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each position gets its own NeonLightHWhiteBlockEntity holding the current state.
		return new NeonLightHWhiteBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		// The parent's result is discarded. The event ID and parameter go to the block entity, and
		// the result is false when there is none.
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block type changes. A state change such as BLOCKSTATE going from 1 to
		// 2 keeps the block entity and the light map entry.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightHWhiteBlockEntity be) {
				// Runs only when the entity is this block's own type, before m_46717_ is called
				// for this position.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			// The parent's handling comes last, after the entity and the light have been handled.
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		// Returns true for every state.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// The value comes from AbstractContainerMenu.m_38938_ applied to the block entity. It is 0
		// when the entity is another type or absent.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightHWhiteBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		return 0;
	}
}
