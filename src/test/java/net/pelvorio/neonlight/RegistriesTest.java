/*
 * Checks the mod's registrations after loading: the sizes of the block, item, block entity type
 * and menu type registries, the creative tab's item order, and that each block, once placed, has a
 * block entity named after its own class plus "Entity" and an item under the same id. The sizes
 * are of whole Forge registries, so they match only while the game registers nothing besides this
 * mod.
 */
package net.pelvorio.neonlight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import net.pelvorio.neonlight.init.NeonLightModBlocks;
import net.pelvorio.neonlight.init.NeonLightModItems;
import net.pelvorio.neonlight.init.NeonLightModTabs;
import standin.Game;
import standin.Loader;

class RegistriesTest {
	static Game game;

	@BeforeAll
	static void load() {
		Loader.load(NeonLightMod.class, false);
		game = Game.start();
	}

	@Test
	void loadingFillsEveryRegistry() {
		assertEquals(87, ForgeRegistries.BLOCKS.getValues().size());
		// 105 items are the 87 block items plus 18 more: the tab lists those 18 first, at
		// positions 0 to 17, before the first block item at 18.
		assertEquals(105, ForgeRegistries.ITEMS.getValues().size());
		assertEquals(87, ForgeRegistries.BLOCK_ENTITY_TYPES.getValues().size());
		assertEquals(2, ForgeRegistries.MENU_TYPES.getValues().size());
	}

	@Test
	void theTabListsEveryItemInItsOrder() {
		List<Item> shown = NeonLightModTabs.NEON_LIGHT_TAB.get().displayItems();
		assertEquals(105, shown.size());
		// The distinct count equals the size, so no item appears twice in the tab.
		assertEquals(105, shown.stream().distinct().count());
		assertEquals(NeonLightModItems.NEON_LIGHT_TUBE_NONE.get(), shown.get(0));
		assertEquals(NeonLightModItems.NEON_LIGHT_TUBE_PINK.get(), shown.get(17));
		assertEquals(NeonLightModBlocks.NEON_LIGHT_H_NONE.get().m_5456_(), shown.get(18));
		assertEquals(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_PINK.get().m_5456_(), shown.get(104));
	}

	@Test
	void everyPlacedLightGetsItsOwnBlockEntityAndItem() {
		int x = 0;
		for (ResourceLocation id : ForgeRegistries.BLOCKS.getKeys()) {
			Block block = ForgeRegistries.BLOCKS.getValue(id);
			// x += 2 steps before use, so the first block sits at x = 2 and each block has a free
			// column beside it.
			BlockPos pos = new BlockPos(x += 2, 64, 0);
			game.place(pos, block, Direction.UP);
			// The id is passed as the failure message so a mismatch names the block.
			assertEquals(block.getClass().getSimpleName() + "Entity", game.level.m_7702_(pos).getClass().getSimpleName(), id.toString());
			assertNotNull(ForgeRegistries.ITEMS.getValue(id), id.toString());
			assertEquals(block.m_5456_(), ForgeRegistries.ITEMS.getValue(id));
		}
	}
}
