/*
 * Gives NeonLightBlockEntity the NEON_LIGHT_ALARM_LIGHT_PURPLE type, fetched from
 * NeonLightModBlockEntities on each construction; storage, saving and syncing all come unchanged
 * from the base.
 */
package net.pelvorio.neonlight.block.entity;

import net.pelvorio.neonlight.init.NeonLightModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class NeonLightAlarmLightPurpleBlockEntity extends NeonLightBlockEntity {
	public NeonLightAlarmLightPurpleBlockEntity(BlockPos position, BlockState state) {
		super(NeonLightModBlockEntities.NEON_LIGHT_ALARM_LIGHT_PURPLE.get(), position, state);
	}
}
