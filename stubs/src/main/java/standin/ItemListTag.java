// Stand-in for the host (Minecraft 1.20.1): the saved "Items" of a container, keeping copies of the stacks by slot.
package standin;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class ItemListTag implements Tag {
	private final Map<Integer, ItemStack> stacks = new TreeMap<>();

	public void put(int slot, ItemStack stack) {
		stacks.put(slot, stack.m_41777_());
	}

	public void forEach(BiConsumer<Integer, ItemStack> action) {
		stacks.forEach(action);
	}

	@Override
	public ItemListTag m_6426_() {
		ItemListTag copy = new ItemListTag();
		stacks.forEach(copy::put);
		return copy;
	}

	@Override
	public String toString() {
		return stacks.entrySet().stream().map(e -> "{Slot:" + e.getKey() + "b," + e.getValue() + "}").collect(Collectors.joining(",", "[", "]"));
	}
}
