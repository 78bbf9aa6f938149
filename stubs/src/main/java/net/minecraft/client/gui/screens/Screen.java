// Stand-in for the host (Minecraft 1.20.1): a screen with its widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable, GuiEventListener {
	/** title */
	protected final Component f_96539_;
	/** minecraft */
	public Minecraft f_96541_;
	/** font */
	protected Font f_96547_;
	/** width */
	public int f_96543_;
	/** height */
	public int f_96544_;
	private final List<Renderable> renderables = new ArrayList<>();

	protected Screen(Component title) {
		this.f_96539_ = title;
	}

	/** init: sets the screen up for the window and runs m_7856_. */
	public final void m_6575_(Minecraft minecraft, int width, int height) {
		this.f_96541_ = minecraft;
		this.f_96547_ = minecraft.f_91062_;
		this.f_96543_ = width;
		this.f_96544_ = height;
		this.renderables.clear();
		this.m_7856_();
	}

	/** init */
	protected void m_7856_() {
	}

	/** addRenderableWidget */
	protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
		// Minecraft also adds the widget to the screen's input and narration lists.
		renderables.add(widget);
		return widget;
	}

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		for (Renderable renderable : renderables)
			renderable.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
	}

	/** renderBackground: the stand-in draws no background. */
	public void m_280273_(GuiGraphics guiGraphics) {
	}

	/** keyPressed: Escape (256) closes the screen. */
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		// Escape always closes here, while Minecraft first asks shouldCloseOnEsc.
		if (keyCode == 256) {
			this.m_7379_();
			return true;
		}
		return false;
	}

	/** onClose */
	public void m_7379_() {
		this.f_96541_.m_91152_(null);
	}

	/** removed: called when the screen is replaced or closed. */
	public void m_7861_() {
	}
}
