/*
 * Defines a directional block backed by NeonLightAlarmLightNoneBlockEntity. Its look is driven by
 * two state properties: FACING, taken from the clicked face on placement, and the three-valued
 * BLOCKSTATE, which sets both the light value and the outline. Placing the block runs the
 * block-added procedure and asks for a callback 15 ticks later. Each callback runs the loop
 * procedure and asks for the next one, so that procedure keeps rerunning every 15 ticks. Using the
 * block runs the GUI procedure, while the menu, comparator output, block events and dropping of
 * contents all go through the block entity.
 */
package net.pelvorio.neonlight.block;

import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightNoneBlockEntity;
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
import net.minecraft.world.level.Level;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class NeonLightAlarmLightNoneBlock extends Block implements EntityBlock {
	/**
	 * Three-valued mode, 0 to 2 inclusive; the light lambda and m_5940_ branch on it, and any
	 * value other than 1 or 2 takes the fallback paths.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	/**
	 * Reuses DirectionalBlock's property, so all six directions, including UP and DOWN, are valid
	 * facings.
	 */
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	public NeonLightAlarmLightNoneBlock() {
		// The builder settings are fixed for every instance, and only the lambda below reads the
		// state.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f).m_60953_(s -> {
					// Only BLOCKSTATE 2 yields 15. Mode 1 and the fallback both yield 0, so modes
					// 0 and 1 give the same value here (for example 1 gives 0 and 2 gives 15).
					if (s.m_61143_(BLOCKSTATE) == 1)
						return 0;
					if (s.m_61143_(BLOCKSTATE) == 2)
						return 15;
					return 0;
				}).m_60955_().m_60924_((bs, br, bp) -> false));
		// Sets FACING to NORTH in the registered default state; placement later overwrites it
		// through m_5573_.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	@Override
	public int m_7753_(BlockState blockstate, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Modes 1 and 2 build the same two-box union for each facing; only the light value tells
		// them apart.
		if (state.m_61143_(BLOCKSTATE) == 1) {
			VoxelShape shape = switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16), m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
				case EAST -> Shapes.m_83110_(m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5), m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
				case WEST -> Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5), m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
				case UP -> Shapes.m_83110_(m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8), m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
				case DOWN -> Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2), m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
				// The only facing not listed is SOUTH, so default covers it, with boxes against z
				// 0.
				default -> Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
			};
			return shape;
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			VoxelShape shape = switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16), m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
				case EAST -> Shapes.m_83110_(m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5), m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
				case WEST -> Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5), m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
				case UP -> Shapes.m_83110_(m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8), m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
				case DOWN -> Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2), m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
				default -> Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
			};
			return shape;
		}
		// Reached for mode 0, or any value not caught above: a base block plus eight thin pieces,
		// all merged into one shape.
		VoxelShape shape = switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(6.5, 6.75, 11.75, 8.5, 8.75, 13.75), new VoxelShape[]{m_49796_(5.5, 5.75, 11.25, 9.5, 9.75, 14.75), m_49796_(4.89, 9.2, 14.75, 5.89, 10.6, 15.75), m_49796_(9.08, 4.70944, 14.75, 10.08, 6.10944, 15.75), m_49796_(8.98, 9.1, 14.75, 9.98, 10.5, 15.75), m_49796_(9.5, 5.75, 14.75, 10.5, 9.75, 15.75), m_49796_(4.5, 5.75, 14.75, 5.5, 9.75, 15.75), m_49796_(5.5, 4.75, 14.75, 9.5, 10.75, 15.75), m_49796_(4.65, 5.10944, 14.75, 6.05, 6.10944, 15.75)});
			case EAST -> Shapes.m_83124_(m_49796_(2.25, 6.75, 6.5, 4.25, 8.75, 8.5), new VoxelShape[]{m_49796_(1.25, 5.75, 5.5, 4.75, 9.75, 9.5), m_49796_(0.25, 9.2, 4.89, 1.25, 10.6, 5.89), m_49796_(0.25, 4.70944, 9.08, 1.25, 6.10944, 10.08), m_49796_(0.25, 9.1, 8.98, 1.25, 10.5, 9.98), m_49796_(0.25, 5.75, 9.5, 1.25, 9.75, 10.5), m_49796_(0.25, 5.75, 4.5, 1.25, 9.75, 5.5), m_49796_(0.25, 4.75, 5.5, 1.25, 10.75, 9.5), m_49796_(0.25, 5.10944, 4.65, 1.25, 6.10944, 6.05)});
			case WEST -> Shapes.m_83124_(m_49796_(11.75, 6.75, 7.5, 13.75, 8.75, 9.5), new VoxelShape[]{m_49796_(11.25, 5.75, 6.5, 14.75, 9.75, 10.5), m_49796_(14.75, 9.2, 10.11, 15.75, 10.6, 11.11), m_49796_(14.75, 4.70944, 5.92, 15.75, 6.10944, 6.92), m_49796_(14.75, 9.1, 6.02, 15.75, 10.5, 7.02), m_49796_(14.75, 5.75, 5.5, 15.75, 9.75, 6.5), m_49796_(14.75, 5.75, 10.5, 15.75, 9.75, 11.5), m_49796_(14.75, 4.75, 6.5, 15.75, 10.75, 10.5), m_49796_(14.75, 5.10944, 9.95, 15.75, 6.10944, 11.35)});
			case UP -> Shapes.m_83124_(m_49796_(6.5, 2.25, 6.75, 8.5, 4.25, 8.75), new VoxelShape[]{m_49796_(5.5, 1.25, 5.75, 9.5, 4.75, 9.75), m_49796_(4.89, 0.25, 9.2, 5.89, 1.25, 10.6), m_49796_(9.08, 0.25, 4.70944, 10.08, 1.25, 6.10944), m_49796_(8.98, 0.25, 9.1, 9.98, 1.25, 10.5), m_49796_(9.5, 0.25, 5.75, 10.5, 1.25, 9.75), m_49796_(4.5, 0.25, 5.75, 5.5, 1.25, 9.75), m_49796_(5.5, 0.25, 4.75, 9.5, 1.25, 10.75), m_49796_(4.65, 0.25, 5.10944, 6.05, 1.25, 6.10944)});
			case DOWN -> Shapes.m_83124_(m_49796_(6.5, 11.75, 7.25, 8.5, 13.75, 9.25), new VoxelShape[]{m_49796_(5.5, 11.25, 6.25, 9.5, 14.75, 10.25), m_49796_(4.89, 14.75, 5.4, 5.89, 15.75, 6.8), m_49796_(9.08, 14.75, 9.89056, 10.08, 15.75, 11.29056), m_49796_(8.98, 14.75, 5.5, 9.98, 15.75, 6.9), m_49796_(9.5, 14.75, 6.25, 10.5, 15.75, 10.25), m_49796_(4.5, 14.75, 6.25, 5.5, 15.75, 10.25), m_49796_(5.5, 14.75, 5.25, 9.5, 15.75, 11.25), m_49796_(4.65, 14.75, 9.89056, 6.05, 15.75, 10.89056)});
			// SOUTH fallback for the nine-box shape, mirroring NORTH onto the z 0.25 to 4.75 side.
			default -> Shapes.m_83124_(m_49796_(7.5, 6.75, 2.25, 9.5, 8.75, 4.25), new VoxelShape[]{m_49796_(6.5, 5.75, 1.25, 10.5, 9.75, 4.75), m_49796_(10.11, 9.2, 0.25, 11.11, 10.6, 1.25), m_49796_(5.92, 4.70944, 0.25, 6.92, 6.10944, 1.25), m_49796_(6.02, 9.1, 0.25, 7.02, 10.5, 1.25), m_49796_(5.5, 5.75, 0.25, 6.5, 9.75, 1.25), m_49796_(10.5, 5.75, 0.25, 11.5, 9.75, 1.25), m_49796_(6.5, 4.75, 0.25, 10.5, 10.75, 1.25), m_49796_(9.95, 5.10944, 0.25, 11.35, 6.10944, 1.25)});
		};
		return shape;
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Every read or write of FACING or BLOCKSTATE in this class depends on both being
		// registered here.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Only FACING changes on placement, so the face clicked becomes the facing; BLOCKSTATE
		// keeps its default.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Rotates only FACING and leaves BLOCKSTATE as it is.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Turns the mirror into a rotation for the current facing and applies it to the state as a
		// rotation.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		// The super call comes first; then the 15-tick callback is requested before the placement
		// procedure runs.
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Starts the periodic cycle that m_213897_ keeps going.
		world.m_186460_(pos, this, 15);
		NeonLightAlarmLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightLoopAlarmLightProcedure.execute(world, x, y, z);
		// Requested again after the loop procedure runs, with the same 15-tick delay, so the cycle
		// goes on after each run.
		world.m_186460_(pos, this, 15);
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand,
			BlockHitResult hit) {
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();

		// The procedure gets the player and the block coordinates and decides what to open.
		NeonLightAlarmLightOpenGuiProcedure.execute(world, x, y, z, entity);
		// Reported as success on every call, whatever the procedure did.
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Null when there is no block entity at pos or it isn't a MenuProvider.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightAlarmLightNoneBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Passes the event id and parameter to the block entity; with no block entity the event
		// counts as unhandled (false).
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Acts only when the block itself changes. A change of FACING or BLOCKSTATE alone skips
		// this branch, including the super call.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightAlarmLightNoneBlockEntity be) {
				// Drops the block entity's contents into the world and then notifies neighbours,
				// both before the super call.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		// Always true, pairing with m_6782_ to give comparator output.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightAlarmLightNoneBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		return 0;
	}
}
