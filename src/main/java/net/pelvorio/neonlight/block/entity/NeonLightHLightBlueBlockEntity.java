/*
 * Binds the NEON_LIGHT_H_LIGHT_BLUE type, read from NeonLightModBlockEntities at each
 * construction, to NeonLightBlockEntity, which then supplies all other behaviour unchanged.
 */
package net.pelvorio.neonlight.block.entity;

import net.pelvorio.neonlight.init.NeonLightModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class NeonLightHLightBlueBlockEntity extends NeonLightBlockEntity {
	public NeonLightHLightBlueBlockEntity(BlockPos position, BlockState state) {
		super(NeonLightModBlockEntities.NEON_LIGHT_H_LIGHT_BLUE.get(), position, state);
	}
}
