// Stand-in for the host (Forge 47): who a server message goes to.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
	public static final PacketDistributor<Void> ALL = new PacketDistributor<>();
	public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

	public PacketTarget noArg() {
		return new PacketTarget(null);
	}

	public PacketTarget with(Supplier<T> input) {
		return new PacketTarget(input.get());
	}

	/** The stand-in has one client: a target reaches it unless it names another player. */
	public static class PacketTarget {
		final Object player;

		PacketTarget(Object player) {
			this.player = player;
		}

		public boolean reaches(ServerPlayer clientPlayer) {
			return player == null || player == clientPlayer;
		}
	}
}
