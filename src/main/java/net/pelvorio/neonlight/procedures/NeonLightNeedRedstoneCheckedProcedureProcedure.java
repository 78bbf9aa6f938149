package net.pelvorio.neonlight.procedures;

import net.pelvorio.neonlight.network.NeonLightModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;

public class NeonLightNeedRedstoneCheckedProcedureProcedure {
	/**
	 * Whether "needredstone" is set on the light whose GUI was opened last, as this side sees it.
	 */
	public static boolean execute(LevelAccessor world) {
		// Same lookup as the sound box: the last opened light's position; no block entity there
		// gives false.
		BlockEntity _blockEntity = world.m_7702_(BlockPos.m_274561_(NeonLightModVariables.MapVariables.get(world).NeonLight_x, NeonLightModVariables.MapVariables.get(world).NeonLight_y, NeonLightModVariables.MapVariables.get(world).NeonLight_z));
		return _blockEntity != null && _blockEntity.getPersistentData().m_128471_("needredstone");
	}
}
