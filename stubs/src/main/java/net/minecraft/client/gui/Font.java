// Stand-in for the host (Minecraft 1.20.1): the GUI font; every character is 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
	/** width */
	public int m_92895_(String text) {
		// Every character counts as 6 pixels here, while Minecraft measures each glyph.
		return text.length() * 6;
	}
}
