/*
 * Flips a block between lit and off by rewriting its integer property named "blockstate"; a block
 * whose state has no such property is left unchanged.
 */
package net.pelvorio.neonlight.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class NeonLightVNoneOnBlockRightClickedProcedure {
	/**
	 * A right-click switches the tube: lit (2) goes off (1), anything else goes on (2).
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		BlockPos _bp = BlockPos.m_274561_(x, y, z);
		BlockState _bs = world.m_8055_(_bp);
		// The property is looked up by name, so a freshly placed 0 and an off 1 both become 2;
		// flag 3 also notifies neighbours and sends the new state to clients.
		if (_bs.m_60734_().m_49965_().m_61081_("blockstate") instanceof IntegerProperty _integerProp)
			world.m_7731_(_bp, _bs.m_61124_(_integerProp, _bs.m_61143_(_integerProp) == 2 ? 1 : 2), 3);
	}
}
