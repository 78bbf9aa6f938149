// Stand-in for the host (Minecraft 1.20.1): a player on the server.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	private final MinecraftServer server;
	private int containerCounter;

	public ServerPlayer(MinecraftServer server, ServerLevel level) {
		super(level);
		this.server = server;
	}

	/** Stand-in only: the server this player is on. */
	public MinecraftServer server() {
		return server;
	}

	/** Stand-in only: the id for the next menu this player opens, 1 to 100 in turn. */
	public int nextContainerId() {
		containerCounter = containerCounter % 100 + 1;
		return containerCounter;
	}

	/** closeContainer */
	@Override
	public void m_6915_() {
		// Unlike the game, no close packet is sent.
		m_9230_();
	}

	/** doCloseContainer: the open menu is removed and the player's own menu is open again. */
	public void m_9230_() {
		f_36096_.m_6877_(this);
		f_36096_ = f_36095_;
	}
}
