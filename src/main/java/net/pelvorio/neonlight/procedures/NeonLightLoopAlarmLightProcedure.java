package net.pelvorio.neonlight.procedures;

import net.pelvorio.neonlight.init.NeonLightModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class NeonLightLoopAlarmLightProcedure {
	/**
	 * One step of the alarm, run on each of its ticks. With "needredstone" set and no signal the
	 * alarm stays off (1); otherwise it flashes, lit (2) to off (1) and anything else to lit. On
	 * turning lit with "activesound" set it plays the alarm sound at the block.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z) {
		BlockPos _bp = BlockPos.m_274561_(x, y, z);
		BlockEntity _blockEntity = world.m_7702_(_bp);
		BlockState _bs = world.m_8055_(_bp);
		if (!(_bs.m_60734_().m_49965_().m_61081_("blockstate") instanceof IntegerProperty _integerProp))
			return;
		boolean needRedstone = _blockEntity != null && _blockEntity.getPersistentData().m_128471_("needredstone");
		// An accessor that is not a Level counts as unpowered.
		boolean powered = world instanceof Level _level && _level.m_277086_(_bp) > 0;
		// Needredstone set without signal gives 1 each step; otherwise 2 gives 1 and 0 or 1 give
		// 2, so one flash spans two steps.
		int _value = (needRedstone && !powered) || _bs.m_61143_(_integerProp) == 2 ? 1 : 2;
		// Writing only on change spares neighbour and client updates while the alarm is held off.
		if (_bs.m_61143_(_integerProp) != _value)
			world.m_7731_(_bp, _bs.m_61124_(_integerProp, _value), 3);
		// A value of 2 comes only from a state other than 2, so the sound plays once per flash.
		if (_value == 2 && _blockEntity != null && _blockEntity.getPersistentData().m_128471_("activesound"))
			world.m_5594_(null, _bp, NeonLightModSounds.ALARM_SOUND.get(), SoundSource.BLOCKS, 1, 1);
	}
}
