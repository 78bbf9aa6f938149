// Stand-in for the host (Minecraft 1.20.1): the logic side of an open screen, one per side.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	@Nullable
	private final MenuType<?> menuType;
	/** containerId */
	public final int f_38840_;

	protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.f_38840_ = containerId;
	}

	/** getType */
	public MenuType<?> m_6772_() {
		if (menuType == null)
			throw new UnsupportedOperationException("Unable to construct this menu by type");
		return menuType;
	}

	/** stillValid */
	public abstract boolean m_6875_(Player player);

	/** quickMoveStack */
	public abstract ItemStack m_7648_(Player player, int slot);

	/** removed: the menu was closed. */
	public void m_6877_(Player player) {
	}

	/** getRedstoneSignalFromContainer: 0 when empty, else 1 + floor(14 * how full it is). */
	public static int m_38938_(@Nullable Container container) {
		if (container == null || container.m_6643_() == 0)
			return 0;
		float fullness = 0;
		boolean any = false;
		for (int slot = 0; slot < container.m_6643_(); slot++) {
			ItemStack stack = container.m_8020_(slot);
			if (!stack.m_41619_()) {
				fullness += (float) stack.m_41613_() / Math.min(container.m_6893_(), stack.m_41741_());
				any = true;
			}
		}
		if (!any)
			return 0;
		fullness /= container.m_6643_();
		return (int) Math.floor(fullness * 14) + 1;
	}
}
