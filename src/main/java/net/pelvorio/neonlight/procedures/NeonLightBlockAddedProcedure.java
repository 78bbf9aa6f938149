package net.pelvorio.neonlight.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class NeonLightBlockAddedProcedure {
	/**
	 * Switches a light still in its placed state (BLOCKSTATE 0) on (2). The blocks run this from
	 * onPlace, which also fires on every later state change, so lights already at 1 or 2 are left
	 * as they are.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z) {
		BlockPos _bp = BlockPos.m_274561_(x, y, z);
		BlockState _bs = world.m_8055_(_bp);
		// Blocks without an integer "blockstate" property are skipped.
		if (_bs.m_60734_().m_49965_().m_61081_("blockstate") instanceof IntegerProperty _integerProp && _bs.m_61143_(_integerProp) == 0)
			world.m_7731_(_bp, _bs.m_61124_(_integerProp, 2), 3);
	}
}
