// Stand-in for the host (Minecraft 1.20.1): the few game blocks the stand-in needs (air, a redstone source, water).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
	/** AIR */
	public static final Block f_50016_ = new Block(BlockBehaviour.Properties.m_284310_().m_60955_()) {
		@Override
		public String toString() {
			return "Block{minecraft:air}";
		}
	};

	/** REDSTONE_BLOCK: gives signal 15 on every side. */
	public static final Block f_50330_ = new Block(BlockBehaviour.Properties.m_284310_().m_60913_(5f, 6f)) {
		@Override
		public boolean m_7899_(BlockState state) {
			return true;
		}

		@Override
		public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
			return 15;
		}

		@Override
		public String toString() {
			return "Block{minecraft:redstone_block}";
		}
	};

	/** WATER: a water source. */
	public static final Block f_49990_ = new Block(BlockBehaviour.Properties.m_284310_().m_60955_()) {
		@Override
		public FluidState m_5888_(BlockState state) {
			return Fluids.f_76193_.m_76068_(false);
		}

		@Override
		public String toString() {
			return "Block{minecraft:water}";
		}
	};
}
