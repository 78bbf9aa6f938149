// Stand-in for the host (Minecraft 1.20.1): a player's inventory (only its owner is needed).
package net.minecraft.world.entity.player;

public class Inventory {
	/** player */
	public final Player f_35978_;

	public Inventory(Player player) {
		this.f_35978_ = player;
	}
}
