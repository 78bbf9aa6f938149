// Stand-in for the host (Minecraft 1.20.1): draws nothing, but records the strings and textures drawn, so a run can print them.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
	/** Stand-in only: what was drawn, in order, e.g. "text '15' at 93,16" or "texture ... at 8,53 160x93". */
	public final List<String> drawn = new ArrayList<>();

	/** blit */
	public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		// This only records the call, with u, v and the texture size unused; Minecraft draws that
		// region of the texture.
		drawn.add("texture " + texture + " at " + x + "," + y + " " + width + "x" + height);
	}

	/** drawString */
	public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
		drawn.add("text '" + text + "' at " + x + "," + y);
		return x + font.m_92895_(text);
	}

	/** drawString */
	public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
		return m_280056_(font, text.toString(), x, y, color, dropShadow);
	}
}
