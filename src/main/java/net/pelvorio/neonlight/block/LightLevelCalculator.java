/*
 * Maps a block state's BLOCKSTATE value to its light level; the values 1, 2 and any other each
 * give 0.
 */
package net.pelvorio.neonlight.block;

import net.minecraft.world.level.block.state.BlockState;

class LightLevelCalculator {
	final BlockState state;

	LightLevelCalculator(BlockState state) {
		this.state = state;
	}

	public int getLightLevel() {
		if (state.m_61143_(NeonLightAlarmLightBlueBlock.BLOCKSTATE) == 1) {
			return 0;
		} else {
			if (state.m_61143_(NeonLightAlarmLightBlueBlock.BLOCKSTATE) == 2) {
				return 0;
			} else {
				return 0;
			}
		}
	}
}
