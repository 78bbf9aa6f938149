/*
 * Places orange alarm lights and watches their BLOCKSTATE property tick by tick: the flash period
 * follows the block entity's "tickrate" number, "activesound" makes the alarm play its sound each
 * time it lights, and "needredstone" keeps an unpowered alarm dark and silent. One game is started
 * for the class and shared by all three tests, so each test uses its own x and compares gaps
 * between change times, not absolute game times.
 */
package net.pelvorio.neonlight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.pelvorio.neonlight.block.NeonLightAlarmLightOrangeBlock;
import net.pelvorio.neonlight.init.NeonLightModBlocks;
import net.pelvorio.neonlight.init.NeonLightModSounds;
import standin.Game;
import standin.Loader;

class AlarmLightTest {
	static Game game;

	@BeforeAll
	static void load() {
		Loader.load(NeonLightMod.class, false);
		game = Game.start();
	}

	int state(BlockPos pos) {
		return game.level.m_8055_(pos).m_61143_(NeonLightAlarmLightOrangeBlock.BLOCKSTATE);
	}

	/** The game times at which the alarm's BLOCKSTATE changed, over the next ticks. */
	List<Long> changes(BlockPos pos, int ticks) {
		List<Long> times = new ArrayList<>();
		int last = state(pos);
		// The state is read after every tick and the game time is recorded whenever it differs
		// from the previous read, so an alarm switching at times 1, 16 and 31 gives [1, 16, 31].
		for (int i = 0; i < ticks; i++) {
			game.tick();
			if (state(pos) != last)
				times.add(game.level.gameTime());
			last = state(pos);
		}
		return times;
	}

	@Test
	void anAlarmFlashesEveryTickrateTicks() {
		BlockPos pos = new BlockPos(0, 64, 0);
		game.place(pos, NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_ORANGE.get(), Direction.UP);
		CompoundTag data = game.level.m_7702_(pos).getPersistentData();
		// A freshly placed alarm already holds a tickrate of 15.
		assertEquals(15, data.m_128459_("tickrate"));
		List<Long> times = changes(pos, 40);
		assertEquals(List.of(15L, 15L), List.of(times.get(1) - times.get(0), times.get(2) - times.get(1)));
		data.m_128347_("tickrate", 4);
		times = changes(pos, 40);
		// Only the last gap is checked, leaving room for changes scheduled before the rate was
		// rewritten.
		assertEquals(4, times.get(times.size() - 1) - times.get(times.size() - 2));
		assertEquals(0, game.level.playedSounds.size());
	}

	@Test
	void anAlarmWithActiveSoundPlaysItWhenItLightsUp() {
		BlockPos pos = new BlockPos(10, 64, 0);
		game.place(pos, NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_ORANGE.get(), Direction.UP);
		game.level.m_7702_(pos).getPersistentData().m_128379_("activesound", true);
		// Cleared after the flag is set, so only sounds from the 61 ticks below are counted.
		game.level.playedSounds.clear();
		game.tick(61);
		// Lit at ticks 1, 31 and 61; off at 16 and 46.
		assertEquals(3, game.level.playedSounds.size());
		assertEquals(NeonLightModSounds.ALARM_SOUND.get(), game.level.playedSounds.get(0).sound());
		assertEquals(pos, game.level.playedSounds.get(0).pos());
		assertEquals(SoundSource.BLOCKS, game.level.playedSounds.get(0).source());
	}

	@Test
	void anAlarmWithNeedRedstoneStaysDarkUnpowered() {
		BlockPos pos = new BlockPos(20, 64, 0);
		game.place(pos, NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_ORANGE.get(), Direction.UP);
		game.level.m_7702_(pos).getPersistentData().m_128379_("needredstone", true);
		game.level.m_7702_(pos).getPersistentData().m_128379_("activesound", true);
		game.level.playedSounds.clear();
		// One change, on the very next tick, takes the unpowered alarm to state 1, where it then
		// stays.
		assertEquals(List.of(game.level.gameTime() + 1), changes(pos, 60));
		assertEquals(1, state(pos));
		assertEquals(0, game.level.playedSounds.size());
	}
}
