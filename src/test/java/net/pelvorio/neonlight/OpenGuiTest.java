/*
 * Right-clicks placed lights and checks which menu ends up open for the player, that the menu
 * carries the block's coordinates, and that the level's map variables hold that position on both
 * server and client. assertStored compares each coordinate of a position with the NeonLight_x,
 * NeonLight_y and NeonLight_z fields.
 */
package net.pelvorio.neonlight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.pelvorio.neonlight.init.NeonLightModBlocks;
import net.pelvorio.neonlight.network.NeonLightModVariables;
import net.pelvorio.neonlight.world.inventory.NeonLightAlarmLightGUIMenu;
import net.pelvorio.neonlight.world.inventory.NeonLightGuiMenu;
import standin.Game;
import standin.Loader;

/** Right-clicking a pane light, lamp or alarm keeps its position in the map variables and opens its menu. */
class OpenGuiTest {
	static Game game;

	@BeforeAll
	static void load() {
		Loader.load(NeonLightMod.class, false);
		game = Game.start();
	}

	void assertStored(BlockPos pos, NeonLightModVariables.MapVariables variables) {
		assertEquals(pos.m_123341_(), variables.NeonLight_x);
		assertEquals(pos.m_123342_(), variables.NeonLight_y);
		assertEquals(pos.m_123343_(), variables.NeonLight_z);
	}

	@Test
	void rightClickingAPaneLightOpensItsMenuAtItsPosition() {
		BlockPos pos = new BlockPos(3, 70, -8);
		game.place(pos, NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_PINK.get(), Direction.SOUTH);
		game.use(pos);
		// f_36096_ is the player's open menu; assertInstanceOf both checks the type and returns it
		// cast for the coordinate check.
		NeonLightGuiMenu menu = assertInstanceOf(NeonLightGuiMenu.class, game.player.f_36096_);
		// The menu's x, y and z come from the BlockPos its constructor read out of the opening
		// buffer, so they match only if the server wrote this block's position.
		assertEquals(pos, new BlockPos(menu.x, menu.y, menu.z));
		assertStored(pos, NeonLightModVariables.MapVariables.get(game.level));
		// The clients get the same position through the sync message.
		assertStored(pos, NeonLightModVariables.MapVariables.get(game.clientLevel));
	}

	@Test
	void rightClickingAnAlarmOpensTheAlarmMenuAndTheLastOpenerWins() {
		BlockPos lamp = new BlockPos(10, 64, 0);
		BlockPos alarm = new BlockPos(12, 64, 0);
		game.place(lamp, NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_RED.get(), Direction.UP);
		game.place(alarm, NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_BLUE.get(), Direction.UP);
		// The lamp opens the general light menu first.
		game.use(lamp);
		assertInstanceOf(NeonLightGuiMenu.class, game.player.f_36096_);
		// Opening the alarm replaces the open menu, and the single stored position in the map
		// variables moves to the alarm, so only the last block opened is remembered.
		game.use(alarm);
		NeonLightAlarmLightGUIMenu menu = assertInstanceOf(NeonLightAlarmLightGUIMenu.class, game.player.f_36096_);
		assertEquals(alarm, new BlockPos(menu.x, menu.y, menu.z));
		assertStored(alarm, NeonLightModVariables.MapVariables.get(game.level));
	}
}
