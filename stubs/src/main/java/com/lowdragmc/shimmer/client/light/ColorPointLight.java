// Stand-in for the host (Minecraft 1.20.1): Shimmer's coloured point light.
package com.lowdragmc.shimmer.client.light;

import org.joml.Vector3f;

public final class ColorPointLight {
	private final LightManager manager;
	private final Vector3f position;
	private final int color;
	private final float radius;
	private int updates;
	private boolean removed;

	ColorPointLight(LightManager manager, Vector3f position, int color, float radius) {
		this.manager = manager;
		this.position = new Vector3f(position);
		this.color = color;
		this.radius = radius;
	}

	/** Uploads the light again (Shimmer redraws it); counted by the stand-in. Does nothing once removed. */
	public void update() {
		if (!removed)
			updates++;
	}

	/** Takes the light out of the manager; a second call does nothing. */
	public void remove() {
		if (removed)
			return;
		removed = true;
		manager.remove(this);
	}

	/** Stand-in only. */
	public Vector3f getPosition() {
		return new Vector3f(position);
	}

	/** Stand-in only: ARGB. */
	public int getColor() {
		return color;
	}

	/** Stand-in only. */
	public float getRadius() {
		return radius;
	}

	/** Stand-in only. */
	public boolean isRemoved() {
		return removed;
	}

	@Override
	public String toString() {
		return String.format("ColorPointLight{(%.1f, %.1f, %.1f) #%08X radius %.1f}", position.x, position.y, position.z, color, radius);
	}
}
