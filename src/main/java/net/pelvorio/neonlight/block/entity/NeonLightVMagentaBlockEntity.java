/*
 * A NeonLightBlockEntity of type NEON_LIGHT_V_MAGENTA, looked up from NeonLightModBlockEntities
 * each time one is built at a position and state.
 */
package net.pelvorio.neonlight.block.entity;

import net.pelvorio.neonlight.init.NeonLightModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class NeonLightVMagentaBlockEntity extends NeonLightBlockEntity {
	public NeonLightVMagentaBlockEntity(BlockPos position, BlockState state) {
		super(NeonLightModBlockEntities.NEON_LIGHT_V_MAGENTA.get(), position, state);
	}
}
