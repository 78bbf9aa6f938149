/*
 * A NeonLightBlockEntity of type NEON_LIGHT_REDSTONE_LAMP_LIGHT_BLUE, looked up from
 * NeonLightModBlockEntities each time one is built, with the given position and state passed
 * through.
 */
package net.pelvorio.neonlight.block.entity;

import net.pelvorio.neonlight.init.NeonLightModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class NeonLightRedstoneLampLightBlueBlockEntity extends NeonLightBlockEntity {
	public NeonLightRedstoneLampLightBlueBlockEntity(BlockPos position, BlockState state) {
		super(NeonLightModBlockEntities.NEON_LIGHT_REDSTONE_LAMP_LIGHT_BLUE.get(), position, state);
	}
}
