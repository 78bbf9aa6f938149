/*
 * A NeonLightBlockEntity of type NEON_LIGHT_V_PINK, looked up from NeonLightModBlockEntities each
 * time one is built at a position and state.
 */
package net.pelvorio.neonlight.block.entity;

import net.pelvorio.neonlight.init.NeonLightModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class NeonLightVPinkBlockEntity extends NeonLightBlockEntity {
	public NeonLightVPinkBlockEntity(BlockPos position, BlockState state) {
		super(NeonLightModBlockEntities.NEON_LIGHT_V_PINK.get(), position, state);
	}
}
