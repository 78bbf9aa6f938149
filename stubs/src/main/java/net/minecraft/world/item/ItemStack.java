// Stand-in for the host (Minecraft 1.20.1): a number of one item.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.world.level.ItemLike;

public final class ItemStack {
	/** EMPTY */
	public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

	@Nullable
	private final Item item;
	private int count;

	public ItemStack(@Nullable ItemLike item) {
		this(item, 1);
	}

	public ItemStack(@Nullable ItemLike item, int count) {
		this.item = item == null ? null : item.m_5456_();
		this.count = count;
	}

	/** isEmpty: no item, or a count of 0 or less. */
	public boolean m_41619_() {
		return this == f_41583_ || item == null || count <= 0;
	}

	/** getItem; null for an empty stack (the stand-in has no air item). */
	@Nullable
	public Item m_41720_() {
		return m_41619_() ? null : item;
	}

	/** getCount */
	public int m_41613_() {
		return m_41619_() ? 0 : count;
	}

	/** setCount */
	public void m_41764_(int count) {
		// Changes to EMPTY are dropped here; the game's setCount sets the count of any stack.
		if (this != f_41583_)
			this.count = count;
	}

	/** getMaxStackSize: the item's. */
	public int m_41741_() {
		return m_41619_() ? 64 : item.m_41459_();
	}

	/** copy */
	public ItemStack m_41777_() {
		return m_41619_() ? f_41583_ : new ItemStack(item, count);
	}

	/** split: takes up to {@code amount} off this stack into a new one. */
	public ItemStack m_41620_(int amount) {
		int taken = Math.min(amount, m_41613_());
		if (taken <= 0)
			return f_41583_;
		ItemStack part = new ItemStack(item, taken);
		m_41764_(count - taken);
		return part;
	}

	@Override
	public String toString() {
		return m_41613_() + " " + (m_41619_() ? "air" : item);
	}
}
