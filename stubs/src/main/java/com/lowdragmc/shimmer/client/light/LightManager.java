// Stand-in for the host (Minecraft 1.20.1): Shimmer's manager of coloured point lights.
package com.lowdragmc.shimmer.client.light;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import org.joml.Vector3f;

public final class LightManager {
	public static final LightManager INSTANCE = new LightManager();
	/** How many lights fit in the stand-in's light buffer. */
	public static final int MAX_LIGHTS = 2048;

	private final List<ColorPointLight> lights = new ArrayList<>();

	private LightManager() {
	}

	/** A new light at the position; null when the buffer is full. */
	@Nullable
	public ColorPointLight addLight(Vector3f pos, int color, float radius) {
		if (lights.size() >= MAX_LIGHTS)
			return null;
		ColorPointLight light = new ColorPointLight(this, pos, color, radius);
		lights.add(light);
		return light;
	}

	/** Stand-in only: the live lights, oldest first. */
	public List<ColorPointLight> getLights() {
		return Collections.unmodifiableList(new ArrayList<>(lights));
	}

	void remove(ColorPointLight light) {
		lights.remove(light);
	}
}
