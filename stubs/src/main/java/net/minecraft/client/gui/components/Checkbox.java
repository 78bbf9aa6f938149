// Stand-in for the host (Minecraft 1.20.1): a checkbox; a click toggles its tick.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractButton {
	private boolean selected;

	public Checkbox(int x, int y, int width, int height, Component message, boolean selected) {
		super(x, y, width, height, message);
		this.selected = selected;
	}

	@Override
	public void m_5691_() {
		selected = !selected;
	}

	/** selected */
	public boolean m_93840_() {
		return selected;
	}

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		// Box and label share x,y here; Minecraft draws the label beside the box.
		super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
		guiGraphics.drawn.add("checkbox " + (selected ? "[x]" : "[ ]") + " at " + x + "," + y);
	}
}
