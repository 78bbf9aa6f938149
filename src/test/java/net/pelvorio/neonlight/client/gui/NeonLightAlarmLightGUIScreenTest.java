/*
 * Opens the lime alarm light's settings screen through Game and presses its widgets by looking
 * them up in the menu's static guistate map. It then checks the tick rate and the active-sound
 * flag stored in the block entity's persistent data on the server level. Every test places its
 * alarm at a new x so saved data from earlier tests does not carry over.
 */
package net.pelvorio.neonlight.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.pelvorio.neonlight.NeonLightMod;
import net.pelvorio.neonlight.init.NeonLightModBlocks;
import net.pelvorio.neonlight.init.NeonLightModSounds;
import net.pelvorio.neonlight.network.NeonLightAlarmLightGUIButtonMessage;
import net.pelvorio.neonlight.world.inventory.NeonLightAlarmLightGUIMenu;
import standin.Game;
import standin.Loader;

class NeonLightAlarmLightGUIScreenTest {
	static Game game;

	@BeforeAll
	static void load() {
		Loader.load(NeonLightMod.class, false);
		game = Game.start();
	}

	double tickrate(BlockPos pos) {
		// Read from the server level's block entity, not the client copy.
		return game.level.m_7702_(pos).getPersistentData().m_128459_("tickrate");
	}

	void press(String widget) {
		// guistate holds the widgets of the most recently opened screen, so this presses on
		// whichever screen openedAlarm opened last.
		Object pressed = NeonLightAlarmLightGUIMenu.guistate.get(widget);
		if (pressed instanceof Button button)
			button.m_5691_();
		else
			((Checkbox) pressed).m_5691_();
	}

	BlockPos openedAlarm(int x) {
		BlockPos pos = new BlockPos(x, 64, 0);
		// A player closes one screen before opening the next.
		if (game.minecraft.f_91080_ != null) {
			game.minecraft.f_91080_.m_7933_(256, 0, 0);
			game.tick();
		}
		game.place(pos, NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_LIME.get(), Direction.UP);
		game.use(pos);
		assertInstanceOf(NeonLightAlarmLightGUIScreen.class, game.minecraft.f_91080_);
		return pos;
	}

	@Test
	void theButtonsChangeTheTickRateByOneAndTheLabelFollows() {
		BlockPos pos = openedAlarm(0);
		// A fresh alarm shows 15; the plus button makes it 16 and the label redraws at the same
		// spot.
		assertTrue(game.render().contains("text '15' at 93,16"));
		press("button:button_empty");
		assertEquals(16, tickrate(pos));
		assertTrue(game.render().contains("text '16' at 93,16"));
		// Starting from 1, the minus button leaves the rate at 1, so it never goes below 1.
		game.level.m_7702_(pos).getPersistentData().m_128347_("tickrate", 1);
		press("button:button_empty1");
		assertEquals(1, tickrate(pos));
	}

	@Test
	void aButtonMessageForAnUnloadedPositionChangesNothing() {
		BlockPos pos = openedAlarm(10);
		// Neither call may change the rate: the first names y 400, and the second comes from the
		// client player.
		NeonLightAlarmLightGUIButtonMessage.handleButtonAction(game.player, 0, 10, 400, 0);
		NeonLightAlarmLightGUIButtonMessage.handleButtonAction(game.minecraft.f_91074_, 0, 10, 64, 0);
		assertEquals(15, tickrate(pos));
	}

	@Test
	void tickingActiveSoundAndClosingMakesTheAlarmSound() {
		BlockPos pos = openedAlarm(20);
		press("checkbox:active_sound");
		game.minecraft.f_91080_.m_7933_(256, 0, 0);
		// One tick lets the close's queued work write activesound.
		game.tick();
		assertTrue(game.level.m_7702_(pos).getPersistentData().m_128471_("activesound"));
		// Cleared so only sounds from the 30 ticks below count toward the single alarm sound.
		game.level.playedSounds.clear();
		game.tick(30);
		assertEquals(1, game.level.playedSounds.size());
		assertEquals(NeonLightModSounds.ALARM_SOUND.get(), game.level.playedSounds.get(0).sound());
	}
}
