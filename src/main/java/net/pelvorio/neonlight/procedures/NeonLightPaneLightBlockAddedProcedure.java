package net.pelvorio.neonlight.procedures;

import net.minecraft.world.level.LevelAccessor;

public class NeonLightPaneLightBlockAddedProcedure {
	/**
	 * A placed pane light starts lit, like the tubes and lamps.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z) {
		// Any change to that rule changes pane lights as well.
		NeonLightBlockAddedProcedure.execute(world, x, y, z);
	}
}
