// Stand-in for the host (Minecraft 1.20.1): the player on the client.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

import standin.Game;

public class LocalPlayer extends Player {
	private final Minecraft minecraft;

	public LocalPlayer(Minecraft minecraft, ClientLevel level) {
		super(level);
		this.minecraft = minecraft;
	}

	/** closeContainer: tells the server, which closes its menu, then closes the screen and menu here. */
	@Override
	public void m_6915_() {
		if (Game.current != null)
			Game.current.player.m_9230_();
		super.m_6915_();
		this.minecraft.m_91152_(null);
	}
}
