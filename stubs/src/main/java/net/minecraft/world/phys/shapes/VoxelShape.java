// Stand-in for the host (Minecraft 1.20.1): a shape, kept as the list of its boxes in block units.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class VoxelShape {
	private final List<double[]> boxes;

	/** Stand-in only: each box is {minX, minY, minZ, maxX, maxY, maxZ}. */
	public VoxelShape(List<double[]> boxes) {
		List<double[]> copy = new ArrayList<>();
		for (double[] box : boxes)
			copy.add(box.clone());
		this.boxes = Collections.unmodifiableList(copy);
	}

	/** Stand-in only: copies of the boxes. */
	public List<double[]> boxes() {
		List<double[]> copy = new ArrayList<>();
		for (double[] box : boxes)
			copy.add(box.clone());
		return copy;
	}

	@Override
	public String toString() {
		return boxes.stream().map(Arrays::toString).collect(Collectors.joining(", ", "VoxelShape[", "]"));
	}
}
