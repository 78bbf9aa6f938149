// Stand-in for the host (Minecraft 1.20.1): a readable world.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
	/** isClientSide */
	boolean m_5776_();

	/** hasChunkAt: the stand-in world is loaded everywhere inside the build height (y -64 to 319). */
	default boolean m_46805_(BlockPos pos) {
		return pos.m_123342_() >= -64 && pos.m_123342_() <= 319;
	}
}
