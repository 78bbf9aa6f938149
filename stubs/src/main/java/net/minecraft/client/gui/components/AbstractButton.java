// Stand-in for the host (Minecraft 1.20.1): a clickable widget with a label.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton implements Renderable, GuiEventListener, NarratableEntry {
	private static final Font FONT = new Font();
	protected final int x;
	protected final int y;
	private final Component message;

	/**
	 * Width and height are dropped here; Minecraft's widget keeps them as its bounds.
	 */
	protected AbstractButton(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.message = message;
	}

	/** onPress: what a click does. */
	public abstract void m_5691_();

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		guiGraphics.m_280614_(FONT, message, x, y, 0xFFFFFF, true);
	}
}
