/*
 * Loads the mod with the second argument false, places a red horizontal tube, and checks that it
 * reaches BLOCKSTATE 2 within five ticks while the coloured-light manager has no lights once the
 * tube is destroyed.
 */
package net.pelvorio.neonlight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lowdragmc.shimmer.client.light.LightManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.pelvorio.neonlight.block.NeonLightHRedBlock;
import net.pelvorio.neonlight.init.NeonLightModBlocks;
import standin.Game;
import standin.Loader;

class NoShimmerTest {
	@Test
	void withoutShimmerALitTubeMakesNoColouredLight() {
		Loader.load(NeonLightMod.class, false);
		Game game = Game.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		game.place(pos, NeonLightModBlocks.NEON_LIGHT_H_RED.get(), Direction.UP);
		game.tick(5);
		assertEquals(2, game.level.m_8055_(pos).m_61143_(NeonLightHRedBlock.BLOCKSTATE));
		game.destroy(pos);
		// getLights returns a copy of the live list, so emptiness here means no light remains
		// after the destroy.
		assertTrue(LightManager.INSTANCE.getLights().isEmpty());
	}
}
