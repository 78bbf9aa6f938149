// Stand-in for the host (Minecraft 1.20.1): a player, with an inventory and the menu it has open.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
	private final Inventory inventory;
	/** inventoryMenu: the player's own menu. */
	public final InventoryMenu f_36095_;
	/** containerMenu: the open menu; the inventory menu when no other is open. */
	public AbstractContainerMenu f_36096_;

	protected Player(Level level) {
		super(level);
		this.inventory = new Inventory(this);
		this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
		this.f_36096_ = f_36095_;
	}

	/** getInventory */
	public Inventory m_150109_() {
		return inventory;
	}

	/** closeContainer: back to the player's own menu. */
	public void m_6915_() {
		this.f_36096_ = f_36095_;
	}
}
