/*
 * Defines a wall-mounted neon light block that faces one of six directions, can hold water, and
 * has an integer state from 0 to 2 that picks its light. State 2 gives vanilla block light 7. When
 * the Shimmer mod is loaded and the code runs on the client, state 2 also adds a coloured point
 * light at the block's centre. Placing the block schedules a tick one game tick later, and each
 * tick schedules the next, so the tick procedure and the light sync run every game tick. The
 * `colorlight` map, keyed by position, is shared by the tick, destroy, explosion and removal
 * paths, and each of them locks it first. A block entity supplies the dropped contents, the
 * comparator output and the optional menu.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightVLightBlueBlockEntity;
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

public class NeonLightVLightBlueBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * Values run from 0 to 2. Only 1 and 2 have their own behaviour; 0 acts like 1 for light and
	 * shape, but it leaves any Shimmer light in place.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	// Shimmer lights keyed by block position as "x-y-z"
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * Set to 1 when the Shimmer mod is present and 0 otherwise. Every Shimmer light path checks
	 * it, so without the mod the `colorlight` map is never touched.
	 */
	public static int shimmerload = 0;

	/**
	 * Static and run from the constructor with a null event, so the flag is set as soon as the
	 * block is built.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightVLightBlueBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT)
				.m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s -> {
					// Light emission follows BLOCKSTATE: state 1 gives 0, state 2 gives 7, and 0
					// falls through to 0.
					if (s.m_61143_(BLOCKSTATE) == 1)
						return 0;
					if (s.m_61143_(BLOCKSTATE) == 2)
						return 7;
					return 0;
				}).m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state faces north and is dry, so BLOCKSTATE keeps its own default of 0 until
		// placement or a procedure changes it.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));
		NeonLightVLightBlueBlock.execute(null);
	}

	public boolean m_7420_(BlockState state, net.minecraft.world.level.BlockGetter reader, BlockPos pos) {
		// Skylight passes through only when the state holds no fluid, so a waterlogged light
		// blocks it.
		return state.m_60819_().m_76178_();
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// The light-block value of 0 keeps the thin fixture from dimming light that passes through
		// its cell.
		return 0;
	}

	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// An empty collision shape means entities walk through the fixture. Only the outline below
		// can be clicked.
		return Shapes.m_83040_();
	}

	/**
	 * The outline depends only on FACING, because all three BLOCKSTATE branches list the same
	 * boxes. Each shape is a thin rod with caps, in 0–16 pixel units, set against the face
	 * opposite FACING. For example, NORTH puts the rod at z 13–16 and runs it from y 0 to 16.
	 */
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83124_(
						m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5),
						m_49796_(7, 2, 13, 9, 14, 15),
						m_49796_(7, 0, 13, 9, 2, 16),
						m_49796_(7, 14, 13, 9, 16, 16)
				);
				case EAST -> Shapes.m_83124_(
						m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5),
						m_49796_(1, 2, 7, 3, 14, 9),
						m_49796_(0, 0, 7, 3, 2, 9),
						m_49796_(0, 14, 7, 3, 16, 9)
				);
				case WEST -> Shapes.m_83124_(
						m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5),
						m_49796_(13, 2, 7, 15, 14, 9),
						m_49796_(13, 0, 7, 16, 2, 9),
						m_49796_(13, 14, 7, 16, 16, 9)
				);
				case UP -> Shapes.m_83124_(
						m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14),
						m_49796_(7, 1, 2, 9, 3, 14),
						m_49796_(7, 0, 0, 9, 3, 2),
						m_49796_(7, 0, 14, 9, 3, 16)
				);
				case DOWN -> Shapes.m_83124_(
						m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14),
						m_49796_(7, 13, 2, 9, 15, 14),
						m_49796_(7, 13, 14, 9, 16, 16),
						m_49796_(7, 13, 0, 9, 16, 2)
				);
				// Catches SOUTH: the rod sits against the z=0 face, mirroring NORTH.
				default -> Shapes.m_83124_(
						m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5),
						m_49796_(7, 2, 1, 9, 14, 3),
						m_49796_(7, 0, 0, 9, 2, 3),
						m_49796_(7, 14, 0, 9, 16, 3)
				);
			};
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83124_(
						m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5),
						m_49796_(7, 2, 13, 9, 14, 15),
						m_49796_(7, 0, 13, 9, 2, 16),
						m_49796_(7, 14, 13, 9, 16, 16)
				);
				case EAST -> Shapes.m_83124_(
						m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5),
						m_49796_(1, 2, 7, 3, 14, 9),
						m_49796_(0, 0, 7, 3, 2, 9),
						m_49796_(0, 14, 7, 3, 16, 9)
				);
				case WEST -> Shapes.m_83124_(
						m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5),
						m_49796_(13, 2, 7, 15, 14, 9),
						m_49796_(13, 0, 7, 16, 2, 9),
						m_49796_(13, 14, 7, 16, 16, 9)
				);
				case UP -> Shapes.m_83124_(
						m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14),
						m_49796_(7, 1, 2, 9, 3, 14),
						m_49796_(7, 0, 0, 9, 3, 2),
						m_49796_(7, 0, 14, 9, 3, 16)
				);
				case DOWN -> Shapes.m_83124_(
						m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14),
						m_49796_(7, 13, 2, 9, 15, 14),
						m_49796_(7, 13, 14, 9, 16, 16),
						m_49796_(7, 13, 0, 9, 16, 2)
				);
				default -> Shapes.m_83124_(
						m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5),
						m_49796_(7, 2, 1, 9, 14, 3),
						m_49796_(7, 0, 0, 9, 2, 3),
						m_49796_(7, 14, 0, 9, 16, 3)
				);
			};
		}
		return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(
					m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5),
					m_49796_(7, 2, 13, 9, 14, 15),
					m_49796_(7, 0, 13, 9, 2, 16),
					m_49796_(7, 14, 13, 9, 16, 16)
			);
			case EAST -> Shapes.m_83124_(
					m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5),
					m_49796_(1, 2, 7, 3, 14, 9),
					m_49796_(0, 0, 7, 3, 2, 9),
					m_49796_(0, 14, 7, 3, 16, 9)
			);
			case WEST -> Shapes.m_83124_(
					m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5),
					m_49796_(13, 2, 7, 15, 14, 9),
					m_49796_(13, 0, 7, 16, 2, 9),
					m_49796_(13, 14, 7, 16, 16, 9)
			);
			case UP -> Shapes.m_83124_(
					m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14),
					m_49796_(7, 1, 2, 9, 3, 14),
					m_49796_(7, 0, 0, 9, 3, 2),
					m_49796_(7, 0, 14, 9, 3, 16)
			);
			case DOWN -> Shapes.m_83124_(
					m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14),
					m_49796_(7, 13, 2, 9, 15, 14),
					m_49796_(7, 13, 14, 9, 16, 16),
					m_49796_(7, 13, 0, 9, 16, 2)
			);
			default -> Shapes.m_83124_(
					m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5),
					m_49796_(7, 2, 1, 9, 14, 3),
					m_49796_(7, 0, 0, 9, 2, 3),
					m_49796_(7, 14, 0, 9, 16, 3)
			);
		};
	}

	@Override
	protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, BlockState> builder) {
		// All three properties must be registered here, or the lookups of FACING, WATERLOGGED and
		// BLOCKSTATE on states would fail.
		builder.m_61104_(FACING, WATERLOGGED, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Marks the block waterlogged only when the fluid already at the target cell has the same
		// type as the water used below.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		// FACING is the clicked face, so clicking the top of a block gives UP and the UP outline,
		// which lies flat near y 0.
		return (this.m_49966_().m_61124_(FACING, context.m_43719_())).m_61124_(WATERLOGGED, flag);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Rotation and mirroring only move FACING. BLOCKSTATE and WATERLOGGED carry over
		// unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// A waterlogged block reports a still source of water, which is the fluid the ticks
		// scheduled in the next method spread.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			// Schedules a fluid tick at the water's own delay, so water next to a waterlogged
			// light keeps flowing after a neighbour changes.
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Starts the self-rescheduling tick chain. Without this call, the tick method would never
		// run for a newly placed block.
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
		// Rescheduling before the light sync keeps the chain going even when Shimmer is absent.
		world.m_186460_(pos, this, 1);
		// Runs only on the client with Shimmer loaded. The lock keeps this check-then-put from
		// interleaving with the removal paths.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// Keys join the coordinates with '-'. For example, (10, 64, -5) becomes "10-64--5".
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + '-' + String.valueOf(y) + '-' + String.valueOf(z));
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					// The light sits at the block centre, so (10, 64, -5) becomes (10.5, 64.5,
					// -4.5). It is created once per position with a fixed packed colour and a
					// radius of 5.
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f =
							new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = -16716034;
					float radius = 5.0f;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// A null result from `addLight` is stored as is, so the next tick with state 2
					// tries to create the light again.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + '-' + String.valueOf(y) + '-' + String.valueOf(z), currentColorLight);
				} else {
					// An existing light is only refreshed, never recreated, while the state stays
					// at 2.
					currentColorLight.update();
				}
			} else if (blockstate.m_61143_(BLOCKSTATE) == 1) {
				if (currentColorLight != null) {
					currentColorLight.remove();
					// The key is kept with a null value instead of being deleted. A later tick in
					// state 2 then reads null and builds a fresh light.
					colorlight.put(String.valueOf(x) + '-' + String.valueOf(y) + '-' + String.valueOf(z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// The parent call and the light clean-up both happen only when the flag is 1. Without
		// Shimmer, the method does nothing.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + '-' + String.valueOf(y) + '-' + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + '-' + String.valueOf(y) + '-' + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Handles an explosion in the same way as destruction: it removes and nulls the position's
		// light.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + '-' + String.valueOf(y) + '-' + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + '-' + String.valueOf(y) + '-' + String.valueOf(z), null);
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
		// The right-click procedure runs on both client and server, and the click always reports
		// success whatever it does.
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Nullable
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// A menu is offered only if the block entity at this position provides one. Otherwise null
		// means there is no menu.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightVLightBlueBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards block events to the block entity, and returns false when none exists.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block itself changes. A state change such as BLOCKSTATE 1→2 keeps the
		// block entity, its contents and the light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightVLightBlueBlockEntity be) {
				// Drops the block entity's contents and then updates comparators nearby, before
				// the parent call removes the block entity.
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
		// The comparator signal comes from how full the block entity's container is. Without a
		// matching block entity, the signal is 0.
		if (tileentity instanceof NeonLightVLightBlueBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
