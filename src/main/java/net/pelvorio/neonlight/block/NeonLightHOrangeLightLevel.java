/*
 * Maps NeonLightHOrangeBlock's BLOCKSTATE to a light level: 7 for value 2, and 0 for values 0 and
 * 1.
 */
package net.pelvorio.neonlight.block;

import net.minecraft.world.level.block.state.BlockState;

class NeonLightHOrangeLightLevel {
	final BlockState state;

	NeonLightHOrangeLightLevel(BlockState state) {
		this.state = state;
	}

	public int getLightLevel() {
		if ((state.m_61143_(NeonLightHOrangeBlock.BLOCKSTATE) == 1))
			return 0;
		if ((state.m_61143_(NeonLightHOrangeBlock.BLOCKSTATE) == 2))
			return 7;
		return 0;
	}
}
