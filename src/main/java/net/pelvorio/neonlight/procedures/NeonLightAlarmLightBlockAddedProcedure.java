package net.pelvorio.neonlight.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;

public class NeonLightAlarmLightBlockAddedProcedure {
	/**
	 * A new alarm flashes every 15 ticks, the blocks' own fallback delay, until its GUI changes
	 * "tickrate". A value already set is kept, as this also runs on every state change.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z) {
		// The server alone sets the default, so the value reaches clients from one place.
		if (world.m_5776_())
			return;
		BlockEntity _blockEntity = world.m_7702_(BlockPos.m_274561_(x, y, z));
		// 0 also stands for a missing tag, so only unset alarms get 15.
		if (_blockEntity != null && _blockEntity.getPersistentData().m_128459_("tickrate") == 0)
			_blockEntity.getPersistentData().m_128347_("tickrate", 15);
	}
}
