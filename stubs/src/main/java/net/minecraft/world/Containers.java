// Stand-in for the host (Minecraft 1.20.1): dropping a container's contents into the world.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import standin.DroppedStack;

public class Containers {
	/** dropContents: empties the container; the level records each stack as dropped at the position. */
	public static void m_19002_(Level level, BlockPos pos, Container container) {
		for (int slot = 0; slot < container.m_6643_(); slot++) {
			ItemStack stack = container.m_8016_(slot);
			if (!stack.m_41619_())
				level.droppedStacks.add(new DroppedStack(pos, stack));
		}
	}
}
