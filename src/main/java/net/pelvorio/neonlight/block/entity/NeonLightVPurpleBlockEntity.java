/*
 * A NeonLightBlockEntity of type NEON_LIGHT_V_PURPLE, looked up from NeonLightModBlockEntities
 * each time one is built at a position and state.
 */
package net.pelvorio.neonlight.block.entity;

import net.pelvorio.neonlight.init.NeonLightModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class NeonLightVPurpleBlockEntity extends NeonLightBlockEntity {
	public NeonLightVPurpleBlockEntity(BlockPos position, BlockState state) {
		super(NeonLightModBlockEntities.NEON_LIGHT_V_PURPLE.get(), position, state);
	}
}
