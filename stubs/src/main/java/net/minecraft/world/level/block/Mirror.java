// Stand-in for the host (Minecraft 1.20.1): a flip of north/south (LEFT_RIGHT) or east/west (FRONT_BACK).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
	NONE, LEFT_RIGHT, FRONT_BACK;

	/** getRotation: the turn that takes the direction to its mirror image. */
	public Rotation m_54846_(Direction direction) {
		boolean flipped = switch (this) {
		case NONE -> false;
		case LEFT_RIGHT -> direction.m_122431_() != 0;
		case FRONT_BACK -> direction.m_122429_() != 0;
		};
		return flipped ? Rotation.CLOCKWISE_180 : Rotation.NONE;
	}
}
