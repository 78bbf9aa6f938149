/*
 * Defines a directional, waterloggable block whose integer property BLOCKSTATE (0 to 2) selects
 * its behaviour, and creates a NeonLightVRedBlockEntity for each position. m_6807_ issues a
 * delayed call to the world, and m_213897_ repeats that call each time it runs. Each run executes
 * the tick procedure and, when Shimmer is loaded on the client, adds or removes a coloured point
 * light to match BLOCKSTATE. Those lights are kept in the colorlight map keyed by "x-y-z", and
 * m_6786_, m_7592_ and m_6810_ take them out again. m_6227_ hands the player to a procedure, while
 * block events and the m_6782_ query are answered from the block entity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;
import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightVRedBlockEntity;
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

public class NeonLightVRedBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * Takes the values 0, 1 and 2. The value 2 is the lit value for both the constructor's level
	 * function and the Shimmer light in m_213897_. The value 1 removes the Shimmer light, and 0
	 * leaves any existing light untouched.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Holds lights by position, keyed as decimal x-y-z strings: position (10, 64, -3) becomes
	 * "10-64--3". When a light goes, its entry is set to null rather than removed, so a null value
	 * means the same as no key. Every access in this class happens inside synchronized
	 * (colorlight). Because this is an instance field, every position served by this block object
	 * shares the one map.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

	/**
	 * Holds 1 when ModList reports "shimmer" as loaded and 0 otherwise. It is written by execute
	 * and read before any light work in m_213897_, m_6786_ and m_7592_.
	 */
	public static int shimmerload;

	// Records whether the Shimmer mod is present (1) or not (0)
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightVRedBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT)
				.m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(new ToIntFunction<BlockState>() {
					// Returns 7 only when BLOCKSTATE is 2. The values 1 and 0 both fall through to
					// 0, so only the lit state yields a nonzero value.
					@Override
					public int applyAsInt(BlockState s) {
						if (s.m_61143_(BLOCKSTATE) == 1) {
							return 0;
						} else if (s.m_61143_(BLOCKSTATE) == 2) {
							return 7;
						}
						return 0;
					}
				}).m_60955_().m_60924_((bs, br, bp) -> false));
		// Sets the default state to FACING north and WATERLOGGED false; BLOCKSTATE is not set
		// here.
		this.m_49959_((BlockState) ((BlockState) ((BlockState) this.f_49792_.m_61090_())
				.m_61124_(FACING, Direction.NORTH)).m_61124_(WATERLOGGED, false));
		// Runs the Shimmer check once, with no event, when the block object is built, so
		// shimmerload stays fixed unless execute is called again.
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// The result comes from the state's fluid state, so it follows WATERLOGGED through
		// m_5888_.
		return state.m_60819_().m_76178_();
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Returns Shapes.m_83040_() for every state, whatever FACING and BLOCKSTATE are.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// The branches for BLOCKSTATE 1 and 2 and the final fallthrough return identical boxes, so
		// the shape depends only on FACING. Editing one branch alone changes the shape only for
		// that BLOCKSTATE value.
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
			// Each shape joins four boxes in 0 to 16 units: a 1-unit rod, a 2-unit sleeve around
			// it, and a cap at each end. For NORTH the rod spans y 2 to 14 at x 7.5 to 8.5 and z
			// 13.5 to 14.5, and the caps fill y 0 to 2 and y 14 to 16 out to z 16.
			case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5),
					m_49796_(7.0, 2.0, 13.0, 9.0, 14.0, 15.0), m_49796_(7.0, 0.0, 13.0, 9.0, 2.0, 16.0),
					m_49796_(7.0, 14.0, 13.0, 9.0, 16.0, 16.0));
			case EAST -> Shapes.m_83124_(m_49796_(1.5, 2.0, 7.5, 2.5, 14.0, 8.5),
					m_49796_(1.0, 2.0, 7.0, 3.0, 14.0, 9.0), m_49796_(0.0, 0.0, 7.0, 3.0, 2.0, 9.0),
					m_49796_(0.0, 14.0, 7.0, 3.0, 16.0, 9.0));
			case WEST -> Shapes.m_83124_(m_49796_(13.5, 2.0, 7.5, 14.5, 14.0, 8.5),
					m_49796_(13.0, 2.0, 7.0, 15.0, 14.0, 9.0), m_49796_(13.0, 0.0, 7.0, 16.0, 2.0, 9.0),
					m_49796_(13.0, 14.0, 7.0, 16.0, 16.0, 9.0));
			// UP and DOWN lay the rod along z instead of y. For UP it runs from z 2 to 14 at
			// height 1.5 to 2.5, with caps at z 0 to 2 and z 14 to 16 reaching down to y 0.
			case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2.0, 8.5, 2.5, 14.0),
					m_49796_(7.0, 1.0, 2.0, 9.0, 3.0, 14.0), m_49796_(7.0, 0.0, 0.0, 9.0, 3.0, 2.0),
					m_49796_(7.0, 0.0, 14.0, 9.0, 3.0, 16.0));
			case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2.0, 8.5, 14.5, 14.0),
					m_49796_(7.0, 13.0, 2.0, 9.0, 15.0, 14.0), m_49796_(7.0, 13.0, 14.0, 9.0, 16.0, 16.0),
					m_49796_(7.0, 13.0, 0.0, 9.0, 16.0, 2.0));
			// The default case covers the one remaining direction, SOUTH, and mirrors NORTH so the
			// caps reach z 0.
			default -> Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5),
					m_49796_(7.0, 2.0, 1.0, 9.0, 14.0, 3.0), m_49796_(7.0, 0.0, 0.0, 9.0, 2.0, 3.0),
					m_49796_(7.0, 14.0, 0.0, 9.0, 16.0, 3.0));
			};
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5),
					m_49796_(7.0, 2.0, 13.0, 9.0, 14.0, 15.0), m_49796_(7.0, 0.0, 13.0, 9.0, 2.0, 16.0),
					m_49796_(7.0, 14.0, 13.0, 9.0, 16.0, 16.0));
			case EAST -> Shapes.m_83124_(m_49796_(1.5, 2.0, 7.5, 2.5, 14.0, 8.5),
					m_49796_(1.0, 2.0, 7.0, 3.0, 14.0, 9.0), m_49796_(0.0, 0.0, 7.0, 3.0, 2.0, 9.0),
					m_49796_(0.0, 14.0, 7.0, 3.0, 16.0, 9.0));
			case WEST -> Shapes.m_83124_(m_49796_(13.5, 2.0, 7.5, 14.5, 14.0, 8.5),
					m_49796_(13.0, 2.0, 7.0, 15.0, 14.0, 9.0), m_49796_(13.0, 0.0, 7.0, 16.0, 2.0, 9.0),
					m_49796_(13.0, 14.0, 7.0, 16.0, 16.0, 9.0));
			case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2.0, 8.5, 2.5, 14.0),
					m_49796_(7.0, 1.0, 2.0, 9.0, 3.0, 14.0), m_49796_(7.0, 0.0, 0.0, 9.0, 3.0, 2.0),
					m_49796_(7.0, 0.0, 14.0, 9.0, 3.0, 16.0));
			case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2.0, 8.5, 14.5, 14.0),
					m_49796_(7.0, 13.0, 2.0, 9.0, 15.0, 14.0), m_49796_(7.0, 13.0, 14.0, 9.0, 16.0, 16.0),
					m_49796_(7.0, 13.0, 0.0, 9.0, 16.0, 2.0));
			default -> Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5),
					m_49796_(7.0, 2.0, 1.0, 9.0, 14.0, 3.0), m_49796_(7.0, 0.0, 0.0, 9.0, 2.0, 3.0),
					m_49796_(7.0, 14.0, 0.0, 9.0, 16.0, 3.0));
			};
		}
		return switch (state.m_61143_(FACING)) {
		case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5),
				m_49796_(7.0, 2.0, 13.0, 9.0, 14.0, 15.0), m_49796_(7.0, 0.0, 13.0, 9.0, 2.0, 16.0),
				m_49796_(7.0, 14.0, 13.0, 9.0, 16.0, 16.0));
		case EAST -> Shapes.m_83124_(m_49796_(1.5, 2.0, 7.5, 2.5, 14.0, 8.5),
				m_49796_(1.0, 2.0, 7.0, 3.0, 14.0, 9.0), m_49796_(0.0, 0.0, 7.0, 3.0, 2.0, 9.0),
				m_49796_(0.0, 14.0, 7.0, 3.0, 16.0, 9.0));
		case WEST -> Shapes.m_83124_(m_49796_(13.5, 2.0, 7.5, 14.5, 14.0, 8.5),
				m_49796_(13.0, 2.0, 7.0, 15.0, 14.0, 9.0), m_49796_(13.0, 0.0, 7.0, 16.0, 2.0, 9.0),
				m_49796_(13.0, 14.0, 7.0, 16.0, 16.0, 9.0));
		case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2.0, 8.5, 2.5, 14.0),
				m_49796_(7.0, 1.0, 2.0, 9.0, 3.0, 14.0), m_49796_(7.0, 0.0, 0.0, 9.0, 3.0, 2.0),
				m_49796_(7.0, 0.0, 14.0, 9.0, 3.0, 16.0));
		case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2.0, 8.5, 14.5, 14.0),
				m_49796_(7.0, 13.0, 2.0, 9.0, 15.0, 14.0), m_49796_(7.0, 13.0, 14.0, 9.0, 16.0, 16.0),
				m_49796_(7.0, 13.0, 0.0, 9.0, 16.0, 2.0));
		default -> Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5),
				m_49796_(7.0, 2.0, 1.0, 9.0, 14.0, 3.0), m_49796_(7.0, 0.0, 0.0, 9.0, 2.0, 3.0),
				m_49796_(7.0, 14.0, 0.0, 9.0, 16.0, 3.0));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Registers all three properties, so every state carries FACING, WATERLOGGED and
		// BLOCKSTATE together.
		builder.m_61104_(FACING, WATERLOGGED, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// WATERLOGGED becomes true only when the fluid type at the placement position is exactly
		// Fluids.f_76193_; any other fluid gives a dry state. FACING comes from
		// context.m_43719_().
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		return (BlockState) ((BlockState) this.m_49966_().m_61124_(FACING, context.m_43719_()))
				.m_61124_(WATERLOGGED, flag);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING is remapped, so WATERLOGGED and BLOCKSTATE carry over unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// When WATERLOGGED is true, the result is the state of Fluids.f_76193_ built with false.
		// Dry states defer to super.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false)
				: super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world,
			BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			// On each such update of a waterlogged state, the fluid is re-registered at this
			// position with the delay the fluid reports for this world, before the default
			// handling runs.
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		// Returns true for every side and every state.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Uses a delay of 1. m_213897_ repeats this same call at its end, so the two together keep
		// the cycle running.
		world.m_186460_(pos, this, 1);
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// The procedure runs on every pass, before the light handling, whatever the distribution
		// and whether or not Shimmer is loaded.
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		world.m_186460_(pos, this, 1);
		// Light work needs both Shimmer and the client distribution; otherwise only the procedure
		// and the repeated call run. The lock stops this get-then-put on colorlight from
		// interleaving with the removals in m_6786_ and m_7592_.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			// At BLOCKSTATE 2, a missing or null entry gets a new light, and an existing light is
			// updated on each pass.
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					// Places the light at the block centre: block (10, 64, -3) gives (10.5, 64.5,
					// -2.5), with a radius of 5.
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5d, pos.m_123342_() + 0.5d, pos.m_123343_() + 0.5d);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = 0xFFFF0000;
					float radius = 5.0f;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// addLight can return null, and that null is still stored, so the next pass
					// finds no light and tries again.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if (blockstate.m_61143_(BLOCKSTATE) == 1) {
				// At BLOCKSTATE 1 the light is removed and a null entry is left. BLOCKSTATE 0
				// takes neither branch and changes nothing.
				if (currentColorLight != null) {
					currentColorLight.remove();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Runs only when shimmerload is 1, with no client check. It removes the light at this
		// position and nulls the entry, so a later m_213897_ pass at BLOCKSTATE 2 creates a fresh
		// light.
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
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		if (shimmerload == 1) synchronized (colorlight) {
			// Repeats the m_6786_ clean-up for the explosion case, using the same key format.
			super.m_7592_(world, pos, e);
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
		// Only the position and the player reach the procedure. The result is SUCCESS whatever the
		// procedure does.
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Uses the block entity as the MenuProvider when it implements that interface; otherwise
		// returns null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightVRedBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards eventID and eventParam to the block entity and returns its answer, or false
		// when no entity exists.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block itself changes, not when only BLOCKSTATE, FACING or WATERLOGGED
		// change on the same block.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightVRedBlockEntity be) {
				// Passes the entity to Containers.m_19002_ and then calls world.m_46717_ for this
				// block, all before the light clean-up.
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
		if (tileentity instanceof NeonLightVRedBlockEntity be) {
			// Answers from the block entity through AbstractContainerMenu.m_38938_, and returns 0
			// when the entity is missing or of another type.
			return AbstractContainerMenu.m_38938_(be);
		}
		return 0;
	}
}
