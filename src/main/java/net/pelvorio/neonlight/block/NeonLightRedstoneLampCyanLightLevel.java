/*
 * Maps a block state to its light level: 7 when BLOCKSTATE is 2, and 0 when it is 0 or 1.
 */
package net.pelvorio.neonlight.block;

import net.minecraft.world.level.block.state.BlockState;

class NeonLightRedstoneLampCyanLightLevel {
	final BlockState state;

	NeonLightRedstoneLampCyanLightLevel(BlockState state) {
		this.state = state;
	}

	public int getLightLevel() {
		if ((state.m_61143_((NeonLightRedstoneLampCyanBlock.BLOCKSTATE))) == 1) {
			return 0;
		} else if ((state.m_61143_((NeonLightRedstoneLampCyanBlock.BLOCKSTATE))) == 2) {
			return 7;
		}
		return 0;
	}
}
