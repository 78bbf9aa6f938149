// Stand-in for the host (Minecraft 1.20.1): making and joining shapes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

public final class Shapes {
	private static final VoxelShape EMPTY = new VoxelShape(List.of());

	private Shapes() {
	}

	/** empty */
	public static VoxelShape m_83040_() {
		return EMPTY;
	}

	/** or */
	public static VoxelShape m_83110_(VoxelShape first, VoxelShape second) {
		return m_83124_(first, second);
	}

	/** or, of any number of shapes */
	public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others) {
		// Boxes are only appended; the game merges overlaps.
		List<double[]> boxes = new ArrayList<>(first.boxes());
		for (VoxelShape other : others)
			boxes.addAll(other.boxes());
		return new VoxelShape(boxes);
	}
}
