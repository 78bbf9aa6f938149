/*
 * Defines a lit neon light block that faces one of six directions and draws a thin three-part
 * frame shaped by that facing. The facing is set when it is placed, and it is kept through
 * rotation and mirroring. When the pick-block action is used on it, it hands back the base neon
 * light item. When a neighbour changes, it asks the level for the redstone value at its position
 * and runs a procedure if that value is zero or less.
 */
package net.pelvorio.neonlight.block;

import net.pelvorio.neonlight.init.NeonLightModBlocks;
import net.pelvorio.neonlight.procedures.NeonLight1honRedstoneOnProcedure;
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

public class NeonLight1hOnBlock extends Block {
	/**
	 * The facing property is shared with DirectionalBlock, so the UP and DOWN cases in the shape
	 * switch are reachable as well as the four horizontal ones.
	 */
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	public NeonLight1hOnBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f)
				.m_60953_(state -> 15).m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state faces NORTH, and placement overrides it.
		this.m_49959_((this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter world, BlockPos pos) {
		return true;
	}

	@Override
	public int m_7753_(BlockState blockstate, BlockGetter blockAccess, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Each case joins three boxes in pixel units. For NORTH these are two one-pixel posts at x
		// 0–1 and 15–16, spanning z 13–16, plus a bar along x 1–15 at z 13–14, all at height 8–9.
		return switch (state.m_61143_(FACING)) {
		case NORTH -> Shapes.m_83124_(m_49796_(15, 8, 13, 16, 9, 16), m_49796_(0, 8, 13, 1, 9, 16), m_49796_(1, 8, 13, 15, 9, 14));
		case EAST -> Shapes.m_83124_(m_49796_(0, 8, 15, 3, 9, 16), m_49796_(0, 8, 0, 3, 9, 1), m_49796_(2, 8, 1, 3, 9, 15));
		case WEST -> Shapes.m_83124_(m_49796_(13, 8, 0, 16, 9, 1), m_49796_(13, 8, 15, 16, 9, 16), m_49796_(13, 8, 1, 14, 9, 15));
		case UP -> Shapes.m_83124_(m_49796_(15, 0, 8, 16, 3, 9), m_49796_(0, 0, 8, 1, 3, 9), m_49796_(1, 2, 8, 15, 3, 9));
		case DOWN -> Shapes.m_83124_(m_49796_(15, 13, 7, 16, 16, 8), m_49796_(0, 13, 7, 1, 16, 8), m_49796_(1, 13, 7, 15, 14, 8));
		// This arm handles SOUTH, the one direction without its own case.
		default -> Shapes.m_83124_(m_49796_(0, 8, 0, 1, 9, 3), m_49796_(15, 8, 0, 16, 9, 3), m_49796_(1, 8, 2, 15, 9, 3));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// The facing is taken from the placement context, so the block turns toward the face it
		// was placed against.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter world, BlockPos pos,
			Player player) {
		// Pick-block returns the NEON_LIGHT_1 item rather than an item for this block.
		return new ItemStack(NeonLightModBlocks.NEON_LIGHT_1.get());
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6861_(BlockState blockstate, Level world, BlockPos pos, Block neighborBlock, BlockPos fromPos, boolean moving) {
		// The parent's neighbour handling runs first, before the redstone check.
		super.m_6861_(blockstate, world, pos, neighborBlock, fromPos, moving);
		// The procedure receives the position as three separate integer coordinates.
		if (world.m_277086_(pos) <= 0) {
			NeonLight1honRedstoneOnProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
		}
	}
}
