package net.pelvorio.neonlight.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class NeonLightOnTickUpdateProcedure {
	/**
	 * Where the block entity's "needredstone" is set, the light follows redstone: lit (2) while
	 * its position gets a signal, off (1) while not. Otherwise BLOCKSTATE is left alone. The state
	 * is only written when it changes.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z) {
		BlockPos _bp = BlockPos.m_274561_(x, y, z);
		BlockEntity _blockEntity = world.m_7702_(_bp);
		// Without the flag the light keeps whatever a right-click or placement gave it.
		if (_blockEntity == null || !_blockEntity.getPersistentData().m_128471_("needredstone"))
			return;
		// An accessor that is not a Level counts as unpowered, so such a light goes off.
		int _value = world instanceof Level _level && _level.m_277086_(_bp) > 0 ? 2 : 1;
		BlockState _bs = world.m_8055_(_bp);
		// Writing only on change keeps an idle light from sending updates every tick.
		if (_bs.m_60734_().m_49965_().m_61081_("blockstate") instanceof IntegerProperty _integerProp && _bs.m_61143_(_integerProp) != _value)
			world.m_7731_(_bp, _bs.m_61124_(_integerProp, _value), 3);
	}
}
