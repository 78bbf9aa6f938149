package net.pelvorio.neonlight.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class NeonLightHNoneOnBlockRightClickedProcedure {
	/**
	 * Horizontal tubes switch the same way as vertical ones.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		// Any change to the vertical rule changes horizontal tubes too.
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
	}
}
