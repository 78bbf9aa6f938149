/*
 * Gives NeonLightBlockEntity the NEON_LIGHT_PANE_LIGHT_CYAN type, fetched from
 * NeonLightModBlockEntities on each construction; storage, saving and syncing come unchanged from
 * the base.
 */
package net.pelvorio.neonlight.block.entity;

import net.pelvorio.neonlight.init.NeonLightModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class NeonLightPaneLightCyanBlockEntity extends NeonLightBlockEntity {
	public NeonLightPaneLightCyanBlockEntity(BlockPos position, BlockState state) {
		super(NeonLightModBlockEntities.NEON_LIGHT_PANE_LIGHT_CYAN.get(), position, state);
	}
}
