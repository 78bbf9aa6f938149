/*
 * Defines a directional, waterloggable light block with a block entity, whose BLOCKSTATE property
 * (0 to 2) sets its light level and, when the "shimmer" mod is loaded, a coloured point light.
 * Placing the block queues a tick. Each tick runs the update procedure, queues the next tick and,
 * on the client distribution, creates, refreshes or removes the coloured light for that position.
 * Lights are kept in the colorlight map, keyed by "x-y-z" and guarded by synchronizing on the map.
 * The destroy, explosion and removal paths take the light out again, and the static shimmerload
 * flag, set in the constructor, gates all of this.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightVGreenBlockEntity;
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

public class NeonLightVGreenBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * Ranges over 0 to 2. Value 2 is the lit state for both the light level and the coloured
	 * light, value 1 removes an existing coloured light, and value 0 leaves any coloured light
	 * untouched.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Key example: a block at (10, 64, -3) maps to "10-64--3". Entries are set to null rather than
	 * deleted, so a null from get means either no entry or a removed light.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<String, ColorPointLight>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

	public NeonLightVGreenBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f)

				.m_60953_(s -> new Object() {
					// Light level is computed per state: BLOCKSTATE 2 gives 7 and every other
					// value gives 0.
					public int getLightLevel() {
						if ((s.m_61143_(BLOCKSTATE)) == 1) {
							return 0;
						}
						if ((s.m_61143_(BLOCKSTATE)) == 2) {
							return 7;
						}
						return 0;
					}
				}.getLightLevel()).m_60955_().m_60924_((bs, br, bp) -> false));
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));
		// Sets shimmerload from the mod list each time this block is constructed; execute ignores
		// its event, so null is fine here.
		execute(null);
	}

	/**
	 * The answer depends only on this state's fluid state, so a waterlogged state can answer
	 * differently from a dry one.
	 */
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return state.m_60819_().m_76178_();
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Collision uses a fixed shape from Shapes, independent of FACING and BLOCKSTATE, unlike
		// the outline shape below.
		return Shapes.m_83040_();
	}

	/**
	 * Box coordinates are in sixteenths of a block. Each facing unions four boxes: a thin rod, a
	 * sleeve and two end caps. NORTH sits against z 13 to 16, and the default arm covers SOUTH,
	 * the only direction not listed.
	 */
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {

		if ((state.m_61143_(BLOCKSTATE)) == 1) {
			return (switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), m_49796_(7, 2, 13, 9, 14, 15), m_49796_(7, 0, 13, 9, 2, 16), m_49796_(7, 14, 13, 9, 16, 16));
			case EAST -> Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0, 0, 7, 3, 2, 9), m_49796_(0, 14, 7, 3, 16, 9));
			case WEST -> Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), m_49796_(13, 2, 7, 15, 14, 9), m_49796_(13, 0, 7, 16, 2, 9), m_49796_(13, 14, 7, 16, 16, 9));
			case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7, 0, 0, 9, 3, 2), m_49796_(7, 0, 14, 9, 3, 16));
			case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), m_49796_(7, 13, 2, 9, 15, 14), m_49796_(7, 13, 14, 9, 16, 16), m_49796_(7, 13, 0, 9, 16, 2));
			default -> Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7, 0, 0, 9, 2, 3), m_49796_(7, 14, 0, 9, 16, 3));
			});
		}
		if ((state.m_61143_(BLOCKSTATE)) == 2) {
			return (switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), m_49796_(7, 2, 13, 9, 14, 15), m_49796_(7, 0, 13, 9, 2, 16), m_49796_(7, 14, 13, 9, 16, 16));
			case EAST -> Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0, 0, 7, 3, 2, 9), m_49796_(0, 14, 7, 3, 16, 9));
			case WEST -> Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), m_49796_(13, 2, 7, 15, 14, 9), m_49796_(13, 0, 7, 16, 2, 9), m_49796_(13, 14, 7, 16, 16, 9));
			case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7, 0, 0, 9, 3, 2), m_49796_(7, 0, 14, 9, 3, 16));
			case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), m_49796_(7, 13, 2, 9, 15, 14), m_49796_(7, 13, 14, 9, 16, 16), m_49796_(7, 13, 0, 9, 16, 2));
			default -> Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7, 0, 0, 9, 2, 3), m_49796_(7, 14, 0, 9, 16, 3));
			});
		}
		return (switch (state.m_61143_(FACING)) {
		case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), m_49796_(7, 2, 13, 9, 14, 15), m_49796_(7, 0, 13, 9, 2, 16), m_49796_(7, 14, 13, 9, 16, 16));
		case EAST -> Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0, 0, 7, 3, 2, 9), m_49796_(0, 14, 7, 3, 16, 9));
		case WEST -> Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), m_49796_(13, 2, 7, 15, 14, 9), m_49796_(13, 0, 7, 16, 2, 9), m_49796_(13, 14, 7, 16, 16, 9));
		case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7, 0, 0, 9, 3, 2), m_49796_(7, 0, 14, 9, 3, 16));
		case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), m_49796_(7, 13, 2, 9, 15, 14), m_49796_(7, 13, 14, 9, 16, 16), m_49796_(7, 13, 0, 9, 16, 2));
		default -> Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7, 0, 0, 9, 2, 3), m_49796_(7, 14, 0, 9, 16, 3));
		});
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// All three properties must be registered here, or setting them on a state, as the
		// constructor and placement do, throws.
		builder.m_61104_(FACING, WATERLOGGED, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// True when the fluid at the placement position is Fluids.f_76193_, so the block starts
		// waterlogged there.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		// FACING comes from the clicked face, and BLOCKSTATE keeps its value from the default
		// state.
		return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, flag);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING changes under rotation; WATERLOGGED and BLOCKSTATE are carried over.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// A waterlogged state reports a still f_76193_ fluid, otherwise whatever the parent
		// reports.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			// Queues a fluid tick with the fluid's own delay so water around a waterlogged block
			// keeps reacting to neighbour changes.
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);

	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		// Claims a redstone connection on every side, whatever the state.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// A delay of 1 starts the tick loop that m_213897_ then keeps going by queuing itself
		// again.
		world.m_186460_(pos, this, 1);
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Because each run queues the next one, the procedure runs every tick for as long as the
		// block stays.
		world.m_186460_(pos, this, 1);

		// Shimmer

		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)));
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					// The light sits at the block centre, for example (10.5, 64.5, -3.5) for
					// position (10, 64, -3).
					Vec3 lightPos = new Vec3((pos.m_123341_()) + 0.5, (pos.m_123342_()) + 0.5, (pos.m_123343_()) + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = 0xFF03A900;
					float radius = 5;
					// addLight may give null, in which case null is stored and the next tick tries
					// again, since get then returns null.
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if ((blockstate.m_61143_(BLOCKSTATE) == 1) && (currentColorLight != null)) {
				currentColorLight.remove();
				colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), null);

			}
		}
	}

	// Shimmer
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Uses the same "x-y-z" key as the tick handler, so only the light created for this
		// position is removed.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();

			ColorPointLight currentColorLight = colorlight.get((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), null);
			}
		}
	}

	// Shimmer
	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same clean-up as block destruction, run when an explosion destroys the block.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The right-click is forwarded to the procedure with the player, and the result is always
		// SUCCESS, whether or not the procedure changed anything.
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

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Block events go to the block entity at this position; with none present the event
		// reports false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block type changes, so changing just BLOCKSTATE or FACING keeps the
		// block entity, its contents and any coloured light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightVGreenBlockEntity be) {
				// Drops the block entity's contents into the world, then signals neighbours,
				// before the parent removes the block entity.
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
		// Paired with m_6782_: the comparator output comes from the block entity's container.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		// Output is computed from the container's contents; without a matching block entity it is
		// 0.
		if (tileentity instanceof NeonLightVGreenBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		return 0;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// A menu is offered only when the block entity is itself a MenuProvider; otherwise null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Creates a new block entity for each placed block, bound to its position and state.
		return new NeonLightVGreenBlockEntity(pos, state);
	}

	// SHIMMER
	public static int shimmerload = 0;

	public static void execute(@Nullable Event event) {
		// Any value other than 1 turns off all coloured-light code, including the destroy and
		// explosion hooks.
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

}
