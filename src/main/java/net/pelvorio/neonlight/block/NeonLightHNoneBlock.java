/*
 * Defines a placeable directional block with a three-valued BLOCKSTATE property, backed by a
 * container block entity created for each placed block. Placement sets FACING from the clicked
 * face. The outline is a thin bar with end caps lying against the block face opposite FACING. When
 * the block is added it schedules a tick one game tick ahead, and each tick runs the tick
 * procedure and schedules the next one, so that procedure runs every tick while the block exists.
 * Right-clicks, menus, block events, removal drops and the output signal are all handed to the
 * procedures or to the block entity.
 */
package net.pelvorio.neonlight.block;

import net.pelvorio.neonlight.block.entity.NeonLightHNoneBlockEntity;
import net.pelvorio.neonlight.procedures.NeonLightBlockAddedProcedure;
import net.pelvorio.neonlight.procedures.NeonLightHNoneOnBlockRightClickedProcedure;
import net.pelvorio.neonlight.procedures.NeonLightOnTickUpdateProcedure;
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

public class NeonLightHNoneBlock extends Block implements EntityBlock {
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	/**
	 * Reuses the directional block property, so all six directions are valid, including UP and
	 * DOWN.
	 */
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	public NeonLightHNoneBlock() {
		// The per-state function returns 15 only when BLOCKSTATE is 2; values 0 and 1 both give 0,
		// so the state rises from 0 to 15 only when some procedure sets BLOCKSTATE to 2. The final
		// lambda answers false for every state and position.
		super(
				BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
						.m_60913_(1f, 10f).m_60953_(s -> s.m_61143_(BLOCKSTATE) == 1 ? 0
								: s.m_61143_(BLOCKSTATE) == 2 ? 15 : 0)
						.m_60955_().m_60924_((bs, br, bp) -> false));
		// Only FACING is set explicitly, to NORTH, so BLOCKSTATE keeps whatever value the state
		// definition's base state holds.
		this.m_49959_((BlockState) ((BlockState) this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));
	}

	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {

		return true;
	}

	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	/**
	 * Returns the same shape for every state and context, so the result does not depend on FACING
	 * or BLOCKSTATE.
	 */
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	/**
	 * All three BLOCKSTATE branches return identical boxes for a given FACING, so only FACING
	 * changes the outline. Coordinates run from 0 to 16 per axis. For example, with NORTH the bar
	 * spans x 2 to 14 at z 13 to 15, and the caps at x 0 to 2 and 14 to 16 reach z 16, so the
	 * shape hugs the south face.
	 */
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		if (state.m_61143_(BLOCKSTATE) == 1) {
			switch (state.m_61143_(FACING)) {
				case NORTH:
					return Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
							new VoxelShape[] { m_49796_(2, 7, 13, 14, 9, 15), m_49796_(14, 7, 13, 16, 9, 16),
									m_49796_(0, 7, 13, 2, 9, 16) });
				case EAST:
					return Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
							new VoxelShape[] { m_49796_(1, 7, 2, 3, 9, 14), m_49796_(0, 7, 14, 3, 9, 16),
									m_49796_(0, 7, 0, 3, 9, 2) });
				case WEST:
					return Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
							new VoxelShape[] { m_49796_(13, 7, 2, 15, 9, 14), m_49796_(13, 7, 0, 16, 9, 2),
									m_49796_(13, 7, 14, 16, 9, 16) });
				case UP:
					return Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
							new VoxelShape[] { m_49796_(2, 1, 7, 14, 3, 9), m_49796_(14, 0, 7, 16, 3, 9),
									m_49796_(0, 0, 7, 2, 3, 9) });
				case DOWN:
					return Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
							new VoxelShape[] { m_49796_(2, 13, 7, 14, 15, 9), m_49796_(14, 13, 7, 16, 16, 9),
									m_49796_(0, 13, 7, 2, 16, 9) });
				default:
					return Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
							new VoxelShape[] { m_49796_(2, 7, 1, 14, 9, 3), m_49796_(0, 7, 0, 2, 9, 3),
									m_49796_(14, 7, 0, 16, 9, 3) });
			}
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			switch (state.m_61143_(FACING)) {
				case NORTH:
					return Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
							new VoxelShape[] { m_49796_(2, 7, 13, 14, 9, 15), m_49796_(14, 7, 13, 16, 9, 16),
									m_49796_(0, 7, 13, 2, 9, 16) });
				case EAST:
					return Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
							new VoxelShape[] { m_49796_(1, 7, 2, 3, 9, 14), m_49796_(0, 7, 14, 3, 9, 16),
									m_49796_(0, 7, 0, 3, 9, 2) });
				case WEST:
					return Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
							new VoxelShape[] { m_49796_(13, 7, 2, 15, 9, 14), m_49796_(13, 7, 0, 16, 9, 2),
									m_49796_(13, 7, 14, 16, 9, 16) });
				case UP:
					return Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
							new VoxelShape[] { m_49796_(2, 1, 7, 14, 3, 9), m_49796_(14, 0, 7, 16, 3, 9),
									m_49796_(0, 0, 7, 2, 3, 9) });
				case DOWN:
					return Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
							new VoxelShape[] { m_49796_(2, 13, 7, 14, 15, 9), m_49796_(14, 13, 7, 16, 16, 9),
									m_49796_(0, 13, 7, 2, 16, 9) });
				default:
					return Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
							new VoxelShape[] { m_49796_(2, 7, 1, 14, 9, 3), m_49796_(0, 7, 0, 2, 9, 3),
									m_49796_(14, 7, 0, 16, 9, 3) });
			}
		}
		switch (state.m_61143_(FACING)) {
			case NORTH:
				return Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
						new VoxelShape[] { m_49796_(2, 7, 13, 14, 9, 15), m_49796_(14, 7, 13, 16, 9, 16),
								m_49796_(0, 7, 13, 2, 9, 16) });
			case EAST:
				return Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
						new VoxelShape[] { m_49796_(1, 7, 2, 3, 9, 14), m_49796_(0, 7, 14, 3, 9, 16),
								m_49796_(0, 7, 0, 3, 9, 2) });
			case WEST:
				return Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
						new VoxelShape[] { m_49796_(13, 7, 2, 15, 9, 14), m_49796_(13, 7, 0, 16, 9, 2),
								m_49796_(13, 7, 14, 16, 9, 16) });
			case UP:
				return Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
						new VoxelShape[] { m_49796_(2, 1, 7, 14, 3, 9), m_49796_(14, 0, 7, 16, 3, 9),
								m_49796_(0, 0, 7, 2, 3, 9) });
			case DOWN:
				return Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
						new VoxelShape[] { m_49796_(2, 13, 7, 14, 15, 9), m_49796_(14, 13, 7, 16, 16, 9),
								m_49796_(0, 13, 7, 2, 16, 9) });
			default:
				// The default case covers SOUTH, mirroring NORTH so that the bar sits at z 1 to 3
				// and the caps reach z 0.
				return Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
						new VoxelShape[] { m_49796_(2, 7, 1, 14, 9, 3), m_49796_(0, 7, 0, 2, 9, 3),
								m_49796_(14, 7, 0, 16, 9, 3) });
		}
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here, or the reads and writes of FACING and
		// BLOCKSTATE elsewhere in this class would have no matching property.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	public BlockState m_5573_(BlockPlaceContext context) {
		// Starts from the default state, so a freshly placed block gets the clicked face as FACING
		// with the default BLOCKSTATE.
		return (BlockState) this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Turns the mirrored FACING into a rotation and reuses the rotate logic above.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
	

	/**
	 * Accepts a redstone connection on every side, whatever the state.
	 */
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Starts the per-tick loop; without this first schedule the tick method would never run.
		world.m_186460_(pos, this, 1);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();

		// Runs after the tick is scheduled, with the integer block coordinates.
		NeonLightBlockAddedProcedure.execute(world, x, y, z);
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();

		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Rescheduling after the procedure keeps the tick coming every game tick for as long as
		// the block stays.
		world.m_186460_(pos, this, 1);
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity,
			InteractionHand hand, BlockHitResult hit) {
		// The parent's result is ignored; this method always reports SUCCESS after passing the
		// player to the procedure.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();

		NeonLightHNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Yields null when the block entity at pos is missing or does not provide a menu.
		return tileEntity instanceof MenuProvider ? (MenuProvider) tileEntity : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightHNoneBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards the event id and parameter to the block entity and returns false when none
		// exists.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Acts only when the block itself changes, so a FACING or BLOCKSTATE change on the same
		// block keeps the block entity and its contents.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightHNoneBlockEntity) {
				// Spills the container's items at pos before the parent removal runs, then
				// notifies neighbours of the changed output.
				Containers.m_19002_(world, pos, (NeonLightHNoneBlockEntity) blockEntity);
				world.m_46717_(pos, this);
			}
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		// Enables the output signal computed by the method below.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		// Derives the signal from the container's contents through the menu helper; any other
		// block entity, or none, gives 0.
		if (tileentity instanceof NeonLightHNoneBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
