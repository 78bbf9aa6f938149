/*
 * Defines the lit counterpart of NeonLight1Block. It has the same FACING handling, outline boxes
 * and constant overrides, plus a light function that returns 15 for every state. Its
 * neighbor-update hook runs NeonLight1OnRedstoneOnProcedure when world.m_277086_(pos) is zero or
 * below, the reverse of the test in NeonLight1Block. Picking the block yields the NEON_LIGHT_1
 * item rather than an item of its own.
 */
package net.pelvorio.neonlight.block;

import net.pelvorio.neonlight.init.NeonLightModBlocks;
import net.pelvorio.neonlight.procedures.NeonLight1OnRedstoneOnProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class NeonLight1OnBlock extends Block {
	/**
	 * Shares the same DirectionalBlock property as NeonLight1Block, so a FACING value means the
	 * same thing on either block.
	 */
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	public NeonLight1OnBlock() {
		// Apart from m_60953_(s -> 15), which returns 15 whatever the state, this chain matches
		// NeonLight1Block's.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f)
				.m_60953_(s -> 15).m_60955_().m_60924_((bs, br, bp) -> false));
		// FACING starts at NORTH. The m_7926_ registration below is what makes FACING settable on
		// this state.
		this.m_49959_((BlockState) this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	/**
	 * Constant true, with state and position ignored.
	 */
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	/**
	 * Constant 0, with state and position ignored.
	 */
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// The boxes are identical to NeonLight1Block's for every FACING, so both blocks keep the
		// same outline. Default again serves SOUTH, the only Direction without a case.
		switch (state.m_61143_(FACING)) {
		case NORTH:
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
			// For SOUTH the first and fourth numbers are 7 and 8 rather than 8 and 9, and the
			// third numbers run 0–3 rather than 13–16, mirroring the NORTH boxes.
			return Shapes.m_83124_(m_49796_(7, 0, 0, 8, 1, 3), m_49796_(7, 15, 0, 8, 16, 3), m_49796_(7, 1, 2, 8, 15, 3));
		}
	}

	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// The facing comes from the placement context in the same way as NeonLight1Block, so a
		// placed block of either kind faces the same direction under the same conditions.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING is rotated; the block has no other state to carry.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// The mirror result is applied as a rotation of the whole state through state.m_60717_.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter world, BlockPos pos, Player player) {
		// Returns a stack of the NEON_LIGHT_1 registry entry, so pick-block on a lit light gives
		// the same item as the unlit block. The registry object must already be populated when
		// .get() is called.
		return new ItemStack(NeonLightModBlocks.NEON_LIGHT_1.get());
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		// Every side reports true, matching NeonLight1Block.
		return true;
	}

	@Override
	public void m_6861_(BlockState blockstate, Level world, BlockPos pos, Block neighborBlock, BlockPos fromPos, boolean moving) {
		// The superclass update runs before the power value is read.
		super.m_6861_(blockstate, world, pos, neighborBlock, fromPos, moving);
		// A value of 0 or below triggers the procedure, the opposite of NeonLight1Block's test.
		// Repeated updates while the value stays at 0 call the procedure again each time.
		if (world.m_277086_(pos) <= 0)
			NeonLight1OnRedstoneOnProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}
}
