// Stand-in for the host (Minecraft 1.20.1): a kind of fluid.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

public abstract class Fluid {
	/** getTickDelay: ticks between two flow steps. */
	public abstract int m_6718_(LevelReader level);
}
