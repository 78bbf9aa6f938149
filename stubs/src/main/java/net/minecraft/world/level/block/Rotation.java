// Stand-in for the host (Minecraft 1.20.1): a turn about the vertical axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
	NONE(0), CLOCKWISE_90(1), CLOCKWISE_180(2), COUNTERCLOCKWISE_90(3);

	private final int quarterTurns;

	Rotation(int quarterTurns) {
		this.quarterTurns = quarterTurns;
	}

	/** rotate: up and down stay; the horizontal directions turn clockwise as seen from above. */
	public Direction m_55954_(Direction direction) {
		Direction result = direction;
		for (int i = 0; i < quarterTurns; i++)
			result = switch (result) {
			case NORTH -> Direction.EAST;
			case EAST -> Direction.SOUTH;
			case SOUTH -> Direction.WEST;
			case WEST -> Direction.NORTH;
			default -> result;
			};
		return result;
	}
}
