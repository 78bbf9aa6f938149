// Stand-in for the host (Minecraft 1.20.1): helpers for containers kept as a list of stacks.
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import standin.ItemListTag;

public class ContainerHelper {
	/** removeItem: splits up to {@code count} off the stack in the slot. */
	public static ItemStack m_18969_(List<ItemStack> items, int slot, int count) {
		if (slot < 0 || slot >= items.size() || items.get(slot).m_41619_() || count <= 0)
			return ItemStack.f_41583_;
		return items.get(slot).m_41620_(count);
	}

	/** takeItem: takes the whole stack out of the slot. */
	public static ItemStack m_18966_(List<ItemStack> items, int slot) {
		if (slot < 0 || slot >= items.size())
			return ItemStack.f_41583_;
		return items.set(slot, ItemStack.f_41583_);
	}

	/** saveAllItems: writes the non-empty stacks under "Items" (the stand-in keeps copies of the stacks). */
	public static CompoundTag m_18973_(CompoundTag tag, NonNullList<ItemStack> items) {
		ItemListTag list = new ItemListTag();
		for (int slot = 0; slot < items.size(); slot++)
			if (!items.get(slot).m_41619_())
				list.put(slot, items.get(slot));
		tag.m_128365_("Items", list);
		return tag;
	}

	/** loadAllItems: puts the stacks saved under "Items" back into their slots. */
	public static void m_18980_(CompoundTag tag, NonNullList<ItemStack> items) {
		if (tag.getTag("Items") instanceof ItemListTag list)
			list.forEach((slot, stack) -> {
				if (slot >= 0 && slot < items.size())
					items.set(slot, stack.m_41777_());
			});
	}
}
