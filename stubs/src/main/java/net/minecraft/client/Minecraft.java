// Stand-in for the host (Minecraft 1.20.1): the client: its player, its level and the open screen.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
	/** The GUI size of a 1280x720 window at GUI scale 3. */
	private static final int GUI_WIDTH = 427;
	private static final int GUI_HEIGHT = 240;
	private static Minecraft instance;
	/** player */
	@Nullable
	public LocalPlayer f_91074_;
	/** level */
	@Nullable
	public ClientLevel f_91073_;
	/** screen */
	@Nullable
	public Screen f_91080_;
	/** font */
	public final Font f_91062_ = new Font();

	public Minecraft() {
		instance = this;
	}

	/** getInstance */
	public static Minecraft m_91087_() {
		return instance;
	}

	/** setScreen: the old screen is removed, the new one set up for the window. */
	public void m_91152_(@Nullable Screen screen) {
		if (this.f_91080_ != null)
			this.f_91080_.m_7861_();
		this.f_91080_ = screen;
		// Fixed size here; Minecraft uses the window's scaled GUI size.
		if (screen != null)
			screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
	}
}
