// Stand-in for the host (Minecraft 1.20.1): a text component: translatable ones show their key, as no language is loaded.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
	private final String text;

	MutableComponent(String text, boolean translatable) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
