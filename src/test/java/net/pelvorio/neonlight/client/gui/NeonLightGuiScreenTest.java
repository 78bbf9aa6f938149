/*
 * Checks the need-redstone checkbox on the pane light's settings screen: the box shows the saved
 * flag when opened, and escape closes the menu, which writes the box's state into the block entity
 * one tick later. The pane then stays at state 1 without a signal and reaches 2 once a block is
 * set below it. A second test shows the save lands on the light the menu was opened on, whatever
 * the shared variables say by then.
 */
package net.pelvorio.neonlight.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.pelvorio.neonlight.NeonLightMod;
import net.pelvorio.neonlight.block.NeonLightPaneLightOrangeBlock;
import net.pelvorio.neonlight.init.NeonLightModBlocks;
import net.pelvorio.neonlight.network.NeonLightModVariables;
import net.pelvorio.neonlight.world.inventory.NeonLightGuiMenu;
import standin.Game;
import standin.Loader;

class NeonLightGuiScreenTest {
	static Game game;

	@BeforeAll
	static void load() {
		Loader.load(NeonLightMod.class, false);
		game = Game.start();
	}

	Checkbox openedBox(BlockPos pos) {
		game.use(pos);
		assertInstanceOf(NeonLightGuiScreen.class, game.minecraft.f_91080_);
		// The background texture check confirms the screen actually drew before its checkbox is
		// fetched from the shared guistate map.
		assertTrue(game.render().contains("texture neon_light:textures/screens/neon_light_gui.png at 153,100 120x40"));
		return (Checkbox) NeonLightGuiMenu.guistate.get("checkbox:need_redstone");
	}

	boolean needRedstone(BlockPos pos) {
		return game.level.m_7702_(pos).getPersistentData().m_128471_("needredstone");
	}

	@Test
	void tickingNeedRedstoneAndEscapeMakeThePaneFollowRedstone() {
		BlockPos pos = new BlockPos(0, 64, 0);
		game.place(pos, NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_ORANGE.get(), Direction.NORTH);
		Checkbox box = openedBox(pos);
		assertFalse(box.m_93840_());
		box.m_5691_();
		game.minecraft.f_91080_.m_7933_(256, 0, 0);
		assertNull(game.minecraft.f_91080_);
		// The player's open container menu is back to their own inventory menu, so the GUI menu
		// has really been closed.
		assertEquals(game.player.f_36095_, game.player.f_36096_);
		// Nothing is saved until the next tick, matching the one-tick delay of the save.
		assertFalse(needRedstone(pos));
		game.tick();
		assertTrue(needRedstone(pos));
		// The flag also reaches the client level's copy of the block entity.
		assertTrue(game.clientLevel.m_7702_(pos).getPersistentData().m_128471_("needredstone"));
		// With the flag set and nothing below, fifteen ticks leave the pane at state 1; after the
		// block below is set, it reaches 2.
		game.tick(15);
		assertEquals(1, game.level.m_8055_(pos).m_61143_(NeonLightPaneLightOrangeBlock.BLOCKSTATE));
		game.level.m_7731_(pos.m_7495_(), Blocks.f_50330_.m_49966_(), 3);
		game.tick(15);
		assertEquals(2, game.level.m_8055_(pos).m_61143_(NeonLightPaneLightOrangeBlock.BLOCKSTATE));

		// The box opens ticked now; unticking it clears the setting.
		box = openedBox(pos);
		assertTrue(box.m_93840_());
		box.m_5691_();
		game.minecraft.f_91080_.m_7933_(256, 0, 0);
		game.tick();
		assertFalse(needRedstone(pos));
	}

	@Test
	void closingSavesOnTheLightItWasOpenedOnAfterAnotherOpening() {
		BlockPos pos = new BlockPos(0, 64, 5);
		BlockPos other = new BlockPos(3, 64, 5);
		game.place(pos, NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_ORANGE.get(), Direction.NORTH);
		game.place(other, NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_ORANGE.get(), Direction.NORTH);
		openedBox(pos).m_5691_();
		// Another player opens the other light, which takes the shared slot.
		NeonLightModVariables.MapVariables.get(game.level).NeonLight_x = 3;
		// Closing must still save on pos, the position the menu received when it opened, and not
		// on the light now named by the shared variable.
		game.minecraft.f_91080_.m_7933_(256, 0, 0);
		game.tick();
		assertTrue(needRedstone(pos));
		assertFalse(needRedstone(other));
	}
}
