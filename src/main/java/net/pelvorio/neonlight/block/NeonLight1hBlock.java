/*
 * Defines a directional neon light that handles FACING, placement, rotation, mirroring and
 * redstone the same way as NeonLight1Block. It differs in the outline boxes it returns for each
 * FACING. Any neighbor update seen while world.m_277086_(pos) is above zero passes the block's
 * coordinates to NeonLight1hRedstoneOnProcedure.
 */
package net.pelvorio.neonlight.block;

import net.pelvorio.neonlight.procedures.NeonLight1hRedstoneOnProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class NeonLight1hBlock extends Block {
	/**
	 * The same DirectionalBlock property as the other neon blocks, so FACING can be any of the six
	 * directions.
	 */
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	public NeonLight1hBlock() {
		// The final lambda returns false for every state, getter and position. There is no light
		// function in this chain.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60955_()
				.m_60924_((bs, br, bp) -> false));
		// FACING defaults to NORTH. The m_7926_ override is what puts FACING on the state.
		this.m_49959_((BlockState) this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// Always true, whatever the state or position.
		return true;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Always 0, whatever the state or position.
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Independent of FACING, unlike the per-facing boxes in m_5940_.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Default covers SOUTH, the one Direction not named in a case.
		switch (state.m_61143_(FACING)) {
		case NORTH:
			// Here the second and fifth numbers are 8 and 9 in all three boxes, where
			// NeonLight1Block uses its first and fourth numbers for this. The first two boxes sit
			// at 15–16 and 0–1 along the first axis, and the third spans 1–15 between them.
			return Shapes.m_83124_(m_49796_(15, 8, 13, 16, 9, 16), m_49796_(0, 8, 13, 1, 9, 16), m_49796_(1, 8, 13, 15, 9, 14));
		case EAST:
			return Shapes.m_83124_(m_49796_(0, 8, 15, 3, 9, 16), m_49796_(0, 8, 0, 3, 9, 1), m_49796_(2, 8, 1, 3, 9, 15));
		case WEST:
			return Shapes.m_83124_(m_49796_(13, 8, 0, 16, 9, 1), m_49796_(13, 8, 15, 16, 9, 16), m_49796_(13, 8, 1, 14, 9, 15));
		case UP:
			return Shapes.m_83124_(m_49796_(15, 0, 8, 16, 3, 9), m_49796_(0, 0, 8, 1, 3, 9), m_49796_(1, 2, 8, 15, 3, 9));
		case DOWN:
			return Shapes.m_83124_(m_49796_(15, 13, 7, 16, 16, 8), m_49796_(0, 13, 7, 1, 16, 8), m_49796_(1, 13, 7, 15, 14, 8));
		default:
			// For SOUTH the first and fourth numbers are 0–1 and 15–16 for the end boxes, and the
			// third numbers run 0–3 instead of NORTH's 13–16.
			return Shapes.m_83124_(m_49796_(0, 8, 0, 1, 9, 3), m_49796_(15, 8, 0, 16, 9, 3), m_49796_(1, 8, 2, 15, 9, 3));
		}
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// The clicked face from context.m_43719_() sets FACING, so placing on a floor or ceiling
		// gives UP or DOWN.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// The mirror is turned into a rotation applied by state.m_60717_, so it reuses the
		// rotation path.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		// Returns true for every side and every FACING.
		return true;
	}

	@Override
	public void m_6861_(BlockState blockstate, Level world, BlockPos pos, Block neighborBlock, BlockPos fromPos, boolean moving) {
		super.m_6861_(blockstate, world, pos, neighborBlock, fromPos, moving);
		// The procedure runs on every update while the value is above zero, not just when it first
		// rises.
		if (world.m_277086_(pos) > 0)
			NeonLight1hRedstoneOnProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}
}
