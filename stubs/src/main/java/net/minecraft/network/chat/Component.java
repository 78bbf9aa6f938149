// Stand-in for the host (Minecraft 1.20.1): a chat/text component, literal or translatable.
package net.minecraft.network.chat;

public interface Component {
	/** literal */
	static MutableComponent m_237113_(String text) {
		return new MutableComponent(text, false);
	}

	/** translatable */
	static MutableComponent m_237115_(String key) {
		return new MutableComponent(key, true);
	}
}
