/*
 * Gives NeonLightBlockEntity the NEON_LIGHT_ALARM_LIGHT_WHITE type, fetched from
 * NeonLightModBlockEntities on each construction; storage, saving and syncing all come unchanged
 * from the base.
 */
package net.pelvorio.neonlight.block.entity;

import net.pelvorio.neonlight.init.NeonLightModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class NeonLightAlarmLightWhiteBlockEntity extends NeonLightBlockEntity {
	public NeonLightAlarmLightWhiteBlockEntity(BlockPos position, BlockState state) {
		super(NeonLightModBlockEntities.NEON_LIGHT_ALARM_LIGHT_WHITE.get(), position, state);
	}
}
