/*
 * Checks that a light with "needredstone" set goes dark (BLOCKSTATE 1, light level 0) while
 * unpowered, lights (2) once a powering block is set above it, and darkens again when that block
 * becomes air, while a light without the flag keeps state 2. followsRedstone holds the steps
 * shared by pane lights and lamps, and state reads the property through the pane light's
 * BLOCKSTATE for both.
 */
package net.pelvorio.neonlight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.pelvorio.neonlight.init.NeonLightModBlocks;
import net.pelvorio.neonlight.block.NeonLightPaneLightCyanBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampGreenBlock;
import standin.Game;
import standin.Loader;

/** Pane lights and redstone lamps whose "needredstone" is set follow redstone. */
class RedstoneLightTest {
	static Game game;

	@BeforeAll
	static void load() {
		Loader.load(NeonLightMod.class, false);
		game = Game.start();
	}

	int state(BlockPos pos) {
		return game.level.m_8055_(pos).m_61143_(NeonLightPaneLightCyanBlock.BLOCKSTATE);
	}

	void followsRedstone(Block light, BlockPos pos) {
		game.place(pos, light, Direction.NORTH);
		// Placed lights start lit at state 2.
		assertEquals(2, state(pos));
		// The flag is set after placing, and the 20 ticks give the light time to react to it.
		game.level.m_7702_(pos).getPersistentData().m_128379_("needredstone", true);
		game.tick(20);
		assertEquals(1, state(pos));
		assertEquals(0, game.level.m_8055_(pos).m_60791_());
		// Each switch makes onPlace ask for the next tick in 15.
		game.level.m_7731_(pos.m_7494_(), Blocks.f_50330_.m_49966_(), 3);
		game.tick(15);
		assertEquals(2, state(pos));
		game.level.m_7731_(pos.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
		game.tick(15);
		assertEquals(1, state(pos));
	}

	@Test
	void aPaneLightWithNeedRedstoneIsLitOnlyWhilePowered() {
		followsRedstone(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_CYAN.get(), new BlockPos(0, 64, 0));
	}

	@Test
	void aRedstoneLampWithNeedRedstoneIsLitOnlyWhilePowered() {
		followsRedstone(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_GREEN.get(), new BlockPos(10, 64, 0));
		// The lamp's state 2 gives light emission 7, read from its default state with the property
		// set, not from a placed block.
		assertEquals(7, NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_GREEN.get().m_49966_().m_61124_(NeonLightRedstoneLampGreenBlock.BLOCKSTATE, 2).m_60791_());
	}

	@Test
	void withoutNeedRedstoneALightKeepsItsState() {
		BlockPos pos = new BlockPos(20, 64, 0);
		game.place(pos, NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_CYAN.get(), Direction.NORTH);
		game.tick(20);
		assertEquals(2, state(pos));
	}
}
