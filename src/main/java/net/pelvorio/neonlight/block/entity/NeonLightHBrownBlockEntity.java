/*
 * Binds the NEON_LIGHT_H_BROWN type, read from NeonLightModBlockEntities at each construction, to
 * NeonLightBlockEntity, which supplies all other behaviour unchanged.
 */
package net.pelvorio.neonlight.block.entity;

import net.pelvorio.neonlight.init.NeonLightModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class NeonLightHBrownBlockEntity extends NeonLightBlockEntity {
	public NeonLightHBrownBlockEntity(BlockPos position, BlockState state) {
		super(NeonLightModBlockEntities.NEON_LIGHT_H_BROWN.get(), position, state);
	}
}
