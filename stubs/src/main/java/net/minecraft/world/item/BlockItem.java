// Stand-in for the host (Minecraft 1.20.1): the item that places a block; the block's asItem gives it.
package net.minecraft.world.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
	private static final Map<Block, BlockItem> BY_BLOCK = new ConcurrentHashMap<>();

	public BlockItem(Block block, Item.Properties properties) {
		super(properties);
		BY_BLOCK.put(block, this);
	}

	/** Stand-in only: the BlockItem made for a block, or null. */
	@Nullable
	public static BlockItem byBlock(Block block) {
		return BY_BLOCK.get(block);
	}
}
