// Stand-in for the host (Minecraft 1.20.1): a stack dropped into a level, as recorded by Containers.dropContents.
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public record DroppedStack(BlockPos pos, ItemStack stack) {
}
