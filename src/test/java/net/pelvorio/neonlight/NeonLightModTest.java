/*
 * Loads the mod and checks that the alarm sound is registered as neon_light:alarm_sound, and that
 * work queued with queueServerWork runs exactly once after its delay.
 */
package net.pelvorio.neonlight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Game;
import standin.Loader;

class NeonLightModTest {
	static Game game;

	@BeforeAll
	static void load() {
		Loader.load(NeonLightMod.class, false);
		game = Game.start();
	}

	@Test
	void loadingRegistersTheAlarmSound() {
		assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("neon_light", "alarm_sound")));
	}

	@Test
	void queuedServerWorkRunsAtTheEndOfItsTick() {
		AtomicInteger runs = new AtomicInteger();
		// With a delay of 2, nothing has run after one tick, one run follows the second tick, and
		// a third tick does not run it again.
		NeonLightMod.queueServerWork(2, runs::incrementAndGet);
		game.tick();
		assertEquals(0, runs.get());
		game.tick();
		assertEquals(1, runs.get());
		game.tick();
		assertEquals(1, runs.get());
	}
}
