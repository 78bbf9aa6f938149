/*
 * A NeonLightBlockEntity of type NEON_LIGHT_REDSTONE_LAMP_PURPLE, looked up from
 * NeonLightModBlockEntities each time one is built, with the given position and state passed
 * through.
 */
package net.pelvorio.neonlight.block.entity;

import net.pelvorio.neonlight.init.NeonLightModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class NeonLightRedstoneLampPurpleBlockEntity extends NeonLightBlockEntity {
	public NeonLightRedstoneLampPurpleBlockEntity(BlockPos position, BlockState state) {
		super(NeonLightModBlockEntities.NEON_LIGHT_REDSTONE_LAMP_PURPLE.get(), position, state);
	}
}
