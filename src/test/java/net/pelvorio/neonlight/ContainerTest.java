/*
 * Uses a light's block entity as an item container: slot contents come out as a dropped stack when
 * the block is destroyed, the comparator output rises from 0 through 1 to 15 as slots fill, and
 * using a light changes its state without replacing the entity or dropping anything. One game is
 * shared by the class, so each test places its light at its own x.
 */
package net.pelvorio.neonlight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.pelvorio.neonlight.init.NeonLightModBlocks;
import net.pelvorio.neonlight.init.NeonLightModItems;
import standin.Game;
import standin.Loader;

/** A light's block entity is a 9-slot container, and keeps its data while only the state changes. */
class ContainerTest {
	static Game game;

	@BeforeAll
	static void load() {
		Loader.load(NeonLightMod.class, false);
		game = Game.start();
	}

	@Test
	void itemsInALightComeOutWhenItIsBroken() {
		BlockPos pos = new BlockPos(0, 64, 0);
		game.place(pos, NeonLightModBlocks.NEON_LIGHT_V_GREEN.get(), Direction.UP);
		// The block entity itself is the Container, so items go straight into its slots.
		Container container = (Container) game.level.m_7702_(pos);
		container.m_6836_(3, new ItemStack(NeonLightModItems.NEON_LIGHT_TUBE_GREEN.get(), 5));
		game.destroy(pos);
		// The five tubes in slot 3 come out as a single dropped stack, and the block entity is
		// gone afterwards.
		assertEquals(1, game.level.droppedStacks.size());
		assertEquals(5, game.level.droppedStacks.get(0).stack().m_41613_());
		assertEquals(NeonLightModItems.NEON_LIGHT_TUBE_GREEN.get(), game.level.droppedStacks.get(0).stack().m_41720_());
		assertTrue(game.level.existingBlockEntity(pos) == null);
	}

	@Test
	void theComparatorOutputFollowsTheFill() {
		BlockPos pos = new BlockPos(10, 64, 0);
		Block lamp = NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_BLUE.get();
		game.place(pos, lamp, Direction.UP);
		Container container = (Container) game.level.m_7702_(pos);
		// Empty container gives output 0, and a single item in one slot is already enough for 1.
		assertEquals(0, lamp.m_6782_(game.level.m_8055_(pos), game.level, pos));
		container.m_6836_(0, new ItemStack(NeonLightModItems.NEON_LIGHT_TUBE_BLUE.get(), 1));
		assertEquals(1, lamp.m_6782_(game.level.m_8055_(pos), game.level, pos));
		// The loop runs to the container's own size instead of a fixed 9, so every slot ends full
		// at 64 and the output reaches 15.
		for (int slot = 0; slot < container.m_6643_(); slot++)
			container.m_6836_(slot, new ItemStack(NeonLightModItems.NEON_LIGHT_TUBE_BLUE.get(), 64));
		assertEquals(15, lamp.m_6782_(game.level.m_8055_(pos), game.level, pos));
	}

	@Test
	void switchingALightKeepsItsBlockEntityAndSettings() {
		BlockPos pos = new BlockPos(20, 64, 0);
		game.place(pos, NeonLightModBlocks.NEON_LIGHT_H_GRAY.get(), Direction.UP);
		BlockEntity entity = game.level.m_7702_(pos);
		// Drops are counted first because earlier tests in the shared level may already have left
		// some.
		int drops = game.level.droppedStacks.size();
		((Container) entity).m_6836_(0, new ItemStack(NeonLightModItems.NEON_LIGHT_TUBE_GRAY.get(), 2));
		game.use(pos);
		// Using the light must keep the very same block entity object, so its two items and
		// settings survive the state change.
		assertSame(entity, game.level.m_7702_(pos));
		assertEquals(2, ((Container) entity).m_8020_(0).m_41613_());
		assertEquals(drops, game.level.droppedStacks.size());
	}
}
