/*
 * Defines a directional neon light block. Its FACING value comes from the placement context and is
 * carried through rotation and mirroring, and its outline is three boxes chosen by that FACING.
 * The constructor sets its properties through a fixed chain, and several overrides return
 * constants whatever the state. On each neighbor update it reads world.m_277086_(pos). When that
 * value is above zero it passes the block's coordinates to NeonLight1RedstoneOnProcedure, while
 * NeonLight1OnBlock runs the opposite test.
 */
package net.pelvorio.neonlight.block;

import net.pelvorio.neonlight.procedures.NeonLight1RedstoneOnProcedure;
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

public class NeonLight1Block extends Block {
	/**
	 * Reuses the direction property from DirectionalBlock, so FACING can hold any of the six
	 * Direction values, not just horizontal ones.
	 */
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	public NeonLight1Block() {
		// The final lambda answers false for every state, getter and position. Unlike
		// NeonLight1OnBlock, this chain has no m_60953_ light function.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60955_()
				.m_60924_((bs, br, bp) -> false));
		// The default state has FACING set to NORTH. Setting FACING here depends on m_7926_ having
		// added FACING to the state definition.
		this.m_49959_((BlockState) this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	/**
	 * Returns true for every state and position.
	 */
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	/**
	 * Returns 0 for every state and position.
	 */
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	/**
	 * The result does not depend on FACING, unlike the shape chosen in m_5940_.
	 */
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Only five cases are named, so default is the branch that SOUTH takes.
		switch (state.m_61143_(FACING)) {
		case NORTH:
			// In NORTH the first and fourth numbers are 8 and 9 in all three boxes. The second and
			// fifth are 0–1 and 15–16 for the first two boxes and 1–15 for the third, so the third
			// box fills the gap between them.
			return Shapes.m_83124_(m_49796_(8, 0, 13, 9, 1, 16), m_49796_(8, 15, 13, 9, 16, 16), m_49796_(8, 1, 13, 9, 15, 14));
		case EAST:
			return Shapes.m_83124_(m_49796_(0, 0, 8, 3, 1, 9), m_49796_(0, 15, 8, 3, 16, 9), m_49796_(2, 1, 8, 3, 15, 9));
		case WEST:
			return Shapes.m_83124_(m_49796_(13, 0, 7, 16, 1, 8), m_49796_(13, 15, 7, 16, 16, 8), m_49796_(13, 1, 7, 14, 15, 8));
		case UP:
			return Shapes.m_83124_(m_49796_(8, 0, 0, 9, 3, 1), m_49796_(8, 0, 15, 9, 3, 16), m_49796_(8, 2, 1, 9, 3, 15));
		case DOWN:
			return Shapes.m_83124_(m_49796_(8, 13, 15, 9, 16, 16), m_49796_(8, 13, 0, 9, 16, 1), m_49796_(8, 13, 1, 9, 14, 15));
		default:
			return Shapes.m_83124_(m_49796_(7, 0, 0, 8, 1, 3), m_49796_(7, 15, 0, 8, 16, 3), m_49796_(7, 1, 2, 8, 15, 3));
		}
	}

	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// FACING is taken from context.m_43719_() rather than from the player's look direction, so
		// a light placed on a ceiling or floor can face UP or DOWN.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Rotation only remaps FACING, so with vertical facings UP and DOWN the result depends
		// entirely on what rot.m_55954_ returns.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		// Answers true for every side, whatever the FACING.
		return true;
	}

	@Override
	public void m_6861_(BlockState blockstate, Level world, BlockPos pos, Block neighborBlock, BlockPos fromPos, boolean moving) {
		// The superclass handling runs before the power check.
		super.m_6861_(blockstate, world, pos, neighborBlock, fromPos, moving);
		// The test is evaluated on every neighbor update. While the value stays above zero, each
		// further update calls the procedure again.
		if (world.m_277086_(pos) > 0)
			NeonLight1RedstoneOnProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}
}
