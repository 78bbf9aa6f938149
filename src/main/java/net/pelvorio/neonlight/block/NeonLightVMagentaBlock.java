/*
 * Defines a directional, waterloggable light block. Its BLOCKSTATE value (0 to 2) sets the emitted
 * light level and, when the shimmer mod is loaded on the client, whether a coloured point light
 * exists. Placement schedules a tick one tick ahead, and every tick reschedules itself, so the
 * block ticks without end while it is present. Each tick runs a shared procedure, then creates,
 * updates or removes the coloured light kept in colorlight under an "x-y-z" key. Removal,
 * explosion and replacement drop that light, and a per-block entity backs the menu, block events
 * and comparator value.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightVMagentaBlockEntity;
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

/**
 * One instance serves every placed copy of this block, which is why per-position data lives in a
 * map keyed by coordinates rather than in fields.
 */
public class NeonLightVMagentaBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * Only three values exist: 2 gives light level 7 and a coloured light, 1 gives level 0 and
	 * removes the light, and 0 gives level 0 and leaves any existing light untouched.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	/**
	 * Keys are built as x + "-" + y + "-" + z, so a block at (10, 64, -3) uses "10-64--3". Entries
	 * are overwritten with null rather than removed, so keys stay in the map. Every access is
	 * synchronized on this map.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	@SuppressWarnings("unused")
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * Holds 1 when a mod with id "shimmer" is loaded and 0 otherwise; all coloured-light code
	 * checks it for 1.
	 */
	public static int shimmerload;

	/**
	 * The event argument is never read, so passing null, as the constructor does, is fine.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer"))
			shimmerload = 1;
		else
			shimmerload = 0;
	}

	public NeonLightVMagentaBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f).m_60953_(s -> new Object() {
					// Maps the state to a light level: BLOCKSTATE 2 gives 7, and 1, 0 or any other
					// value gives 0.
					public int getLightLevel() {
						if ((s.m_61143_(BLOCKSTATE)) == 1) {
							return 0;
						} else if ((s.m_61143_(BLOCKSTATE)) == 2) {
							return 7;
						}
						return 0;
					}
				}.getLightLevel()).m_60955_().m_60924_((bs, br, bp) -> false));
		// FACING and WATERLOGGED get fixed defaults here; these calls work only because m_7926_
		// registers both properties.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));
		// Sets shimmerload when the block is constructed, before any tick can read it.
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return state.m_60819_().m_76178_();
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// A constant 0 for every state and position.
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	/**
	 * All three BLOCKSTATE branches return identical shapes, so the outline depends on FACING
	 * alone. Each shape is four boxes on a 0 to 16 grid: a thin core, a wider sleeve around it,
	 * and two end caps. For NORTH, all four sit in x 7 to 9 and z 13 to 16, with caps at y 0 to 2
	 * and y 14 to 16.
	 */
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		if ((state.m_61143_(BLOCKSTATE)) == 1) {
			return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2.0, 13.5, 8.5, 14.0, 14.5),
					m_49796_(7, 2.0, 13, 9, 14.0, 15.0), m_49796_(7, 0.0, 13, 9, 2.0, 16.0),
					m_49796_(7, 14.0, 13, 9, 16.0, 16.0));
			case EAST -> Shapes.m_83124_(m_49796_(1.5, 2.0, 7.5, 2.5, 14.0, 8.5), m_49796_(1, 2.0, 7, 3, 14.0, 9.0),
					m_49796_(0, 0.0, 7, 3, 2.0, 9.0), m_49796_(0, 14.0, 7, 3, 16.0, 9.0));
			case WEST -> Shapes.m_83124_(m_49796_(13.5, 2.0, 7.5, 14.5, 14.0, 8.5),
					m_49796_(13, 2.0, 7, 15, 14.0, 9.0), m_49796_(13, 0.0, 7, 16, 2.0, 9.0),
					m_49796_(13, 14.0, 7, 16, 16.0, 9.0));
			case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2.0, 8.5, 2.5, 14.0), m_49796_(7, 1.0, 2.0, 9, 3.0, 14.0),
					m_49796_(7, 0.0, 0.0, 9, 3.0, 2.0), m_49796_(7, 0.0, 14.0, 9, 3.0, 16.0));
			case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2.0, 8.5, 14.5, 14.0),
					m_49796_(7, 13.0, 2.0, 9, 15.0, 14.0), m_49796_(7, 13.0, 14.0, 9, 16.0, 16.0),
					m_49796_(7, 13.0, 0.0, 9, 16.0, 2.0));
			// The default arm covers SOUTH, the only facing not listed.
			default -> Shapes.m_83124_(m_49796_(7.5, 2.0, 1.5, 8.5, 14.0, 2.5), m_49796_(7, 2.0, 1, 9, 14.0, 3.0),
					m_49796_(7, 0.0, 0.0, 9, 2.0, 3.0), m_49796_(7, 14.0, 0.0, 9, 16.0, 3.0));
			};
		} else if ((state.m_61143_(BLOCKSTATE)) == 2) {
			return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2.0, 13.5, 8.5, 14.0, 14.5),
					m_49796_(7, 2.0, 13, 9, 14.0, 15.0), m_49796_(7, 0.0, 13, 9, 2.0, 16.0),
					m_49796_(7, 14.0, 13, 9, 16.0, 16.0));
			case EAST -> Shapes.m_83124_(m_49796_(1.5, 2.0, 7.5, 2.5, 14.0, 8.5), m_49796_(1, 2.0, 7, 3, 14.0, 9.0),
					m_49796_(0, 0.0, 7, 3, 2.0, 9.0), m_49796_(0, 14.0, 7, 3, 16.0, 9.0));
			case WEST -> Shapes.m_83124_(m_49796_(13.5, 2.0, 7.5, 14.5, 14.0, 8.5),
					m_49796_(13, 2.0, 7, 15, 14.0, 9.0), m_49796_(13, 0.0, 7, 16, 2.0, 9.0),
					m_49796_(13, 14.0, 7, 16, 16.0, 9.0));
			case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2.0, 8.5, 2.5, 14.0), m_49796_(7, 1.0, 2.0, 9, 3.0, 14.0),
					m_49796_(7, 0.0, 0.0, 9, 3.0, 2.0), m_49796_(7, 0.0, 14.0, 9, 3.0, 16.0));
			case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2.0, 8.5, 14.5, 14.0),
					m_49796_(7, 13.0, 2.0, 9, 15.0, 14.0), m_49796_(7, 13.0, 14.0, 9, 16.0, 16.0),
					m_49796_(7, 13.0, 0.0, 9, 16.0, 2.0));
			default -> Shapes.m_83124_(m_49796_(7.5, 2.0, 1.5, 8.5, 14.0, 2.5), m_49796_(7, 2.0, 1, 9, 14.0, 3.0),
					m_49796_(7, 0.0, 0.0, 9, 2.0, 3.0), m_49796_(7, 14.0, 0.0, 9, 16.0, 3.0));
			};
		}
		// Reached for BLOCKSTATE 0, the one value neither branch above handles.
		return switch (state.m_61143_(FACING)) {
		case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2.0, 13.5, 8.5, 14.0, 14.5),
				m_49796_(7, 2.0, 13, 9, 14.0, 15.0), m_49796_(7, 0.0, 13, 9, 2.0, 16.0),
				m_49796_(7, 14.0, 13, 9, 16.0, 16.0));
		case EAST -> Shapes.m_83124_(m_49796_(1.5, 2.0, 7.5, 2.5, 14.0, 8.5), m_49796_(1, 2.0, 7, 3, 14.0, 9.0),
				m_49796_(0, 0.0, 7, 3, 2.0, 9.0), m_49796_(0, 14.0, 7, 3, 16.0, 9.0));
		case WEST -> Shapes.m_83124_(m_49796_(13.5, 2.0, 7.5, 14.5, 14.0, 8.5),
				m_49796_(13, 2.0, 7, 15, 14.0, 9.0), m_49796_(13, 0.0, 7, 16, 2.0, 9.0),
				m_49796_(13, 14.0, 7, 16, 16.0, 9.0));
		case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2.0, 8.5, 2.5, 14.0), m_49796_(7, 1.0, 2.0, 9, 3.0, 14.0),
				m_49796_(7, 0.0, 0.0, 9, 3.0, 2.0), m_49796_(7, 0.0, 14.0, 9, 3.0, 16.0));
		case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2.0, 8.5, 14.5, 14.0),
				m_49796_(7, 13.0, 2.0, 9, 15.0, 14.0), m_49796_(7, 13.0, 14.0, 9, 16.0, 16.0),
				m_49796_(7, 13.0, 0.0, 9, 16.0, 2.0));
		default -> Shapes.m_83124_(m_49796_(7.5, 2.0, 1.5, 8.5, 14.0, 2.5), m_49796_(7, 2.0, 1, 9, 14.0, 3.0),
				m_49796_(7, 0.0, 0.0, 9, 2.0, 3.0), m_49796_(7, 14.0, 0.0, 9, 16.0, 3.0));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// All three properties must be registered here, or the m_61124_ calls in the constructor
		// and in m_5573_ would fail for an unknown property.
		builder.m_61104_(FACING, WATERLOGGED, BLOCKSTATE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// True when the fluid already at the target position is the same fluid constant that
		// m_5888_ reports for a waterlogged state.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		// FACING comes from the placement context, so the block's orientation follows how it was
		// placed.
		return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, flag);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@SuppressWarnings("deprecation")
	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// A waterlogged state reports a water fluid, which also makes m_7420_ return false for it.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@SuppressWarnings("deprecation")
	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world,
			BlockPos currentPos, BlockPos facingPos) {
		// A waterlogged block schedules a fluid tick with the fluid's own delay whenever a
		// neighbour changes, so nearby water keeps updating.
		if (state.m_61143_(WATERLOGGED))
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		// Returns true for every side, including a null side.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Starts the one-tick loop that m_213897_ keeps alive by rescheduling itself.
		world.m_186460_(pos, this, 1);
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// The shared procedure runs every tick before the light is handled, so any BLOCKSTATE
		// change it makes in the world takes effect on a later tick, because blockstate here is
		// the value passed in.
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Rescheduling on every tick means the block never stops ticking while it stays in place.
		world.m_186460_(pos, this, 1);
		// The coloured light is handled only when shimmer is loaded and the code runs on the
		// client distribution.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			// State 2 creates the light on the first tick it finds none, then only updates it on
			// each later tick.
			if ((blockstate.m_61143_(BLOCKSTATE)) == 2) {
				if (currentColorLight == null) {
					// The light sits at the block's centre, for example (10.5, 64.5, -2.5) for the
					// block at (10, 64, -3).
					Vec3 lightPos = new Vec3((double) pos.m_123341_() + 0.5,
							(double) pos.m_123342_() + 0.5, (double) pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(),
							(float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					// A packed colour int handed to addLight unchanged.
					int Color = (int) -9961270;
					float radius = (float) 5;

					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// addLight may return null, in which case null is stored and the next tick
					// tries again to create the light.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),
							currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if ((blockstate.m_61143_(BLOCKSTATE)) == 1) {
				if (currentColorLight != null) {
					currentColorLight.remove();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			// Uses the same "x-y-z" key as the tick, so this finds the light that the tick created
			// for this position.
			ColorPointLight currentColorLight = colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			// Same lookup and clean-up as m_6786_, here applied when an explosion destroys the
			// block.
			ColorPointLight currentColorLight = colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity,
			InteractionHand hand, BlockHitResult hit) {
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();

		// Every right-click runs the shared procedure and returns SUCCESS, whatever the player,
		// hand or hit.
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Nullable
	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// A menu is offered only when the block entity at pos implements MenuProvider; otherwise
		// this returns null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed block gets its own entity, which m_7246_, m_8133_, m_6810_ and m_6782_ look
		// up by position.
		return new NeonLightVMagentaBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// The event is forwarded to the block entity, and the result is false when no entity
		// exists at pos.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block is replaced by a different block, so a switch between
		// BLOCKSTATE values keeps both the entity and the light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightVMagentaBlockEntity be) {
				// The entity's contents go to Containers at pos before the parent removal runs.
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
		// Returns true for every state, paired with m_6782_, which supplies the value.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// The value is computed from the block entity through AbstractContainerMenu and is 0 when
		// no matching entity exists at pos.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightVMagentaBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}

}
