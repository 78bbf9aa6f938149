// Stand-in for the host (Minecraft 1.20.1): an explosion, passed to the blocks it removes.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game's Explosion, it only stores values and breaks nothing.
 */
public class Explosion {
	private final Level level;
	@Nullable
	private final Entity source;
	private final Vec3 centre;
	private final float radius;

	public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius) {
		this.level = level;
		this.source = source;
		this.centre = new Vec3(x, y, z);
		this.radius = radius;
	}

	@Override
	public String toString() {
		return "Explosion{" + centre + ", radius " + radius + (source != null ? ", by " + source : "") + "}";
	}
}
