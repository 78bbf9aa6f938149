/*
 * Client screen for the alarm light menu. It takes the world, block position and player from the
 * menu it wraps and draws a fixed-size textured background. It shows a tick-rate label and a value
 * computed from that position, and adds two buttons and two checkboxes. Each widget is also stored
 * in the menu's guistate map under a "button:" or "checkbox:" key.
 */
package net.pelvorio.neonlight.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;

import net.pelvorio.neonlight.NeonLightMod;
import net.pelvorio.neonlight.network.NeonLightAlarmLightGUIButtonMessage;
import net.pelvorio.neonlight.procedures.NeonLightAlarmLightActiveSoundCheckedProcedureProcedure;
import net.pelvorio.neonlight.procedures.NeonLightAlarmLightGUIReturnTickRateProcedure;
import net.pelvorio.neonlight.procedures.NeonLightNeedRedstoneCheckedProcedureProcedure;
import net.pelvorio.neonlight.world.inventory.NeonLightAlarmLightGUIMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class NeonLightAlarmLightGUIScreen extends AbstractContainerScreen<NeonLightAlarmLightGUIMenu> {
	/**
	 * This is the same map object the menu class holds, so entries put here are visible through
	 * NeonLightAlarmLightGUIMenu.guistate. Because it is static, every instance shares it, and the
	 * last screen to initialise overwrites the keys.
	 */
	private final static HashMap<String, Object> guistate = NeonLightAlarmLightGUIMenu.guistate;
	private final Level world;
	/**
	 * Block coordinates are copied from the menu. They go with every button message and are passed
	 * to the tick-rate procedure.
	 */
	private final int x, y, z;
	private final Player entity;
	Checkbox active_sound;
	Checkbox need_redstone;
	Button button_empty;
	Button button_empty1;

	public NeonLightAlarmLightGUIScreen(NeonLightAlarmLightGUIMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		this.entity = container.entity;
		// 160 and 93 are passed as both pairs of size arguments in the background draw below.
		this.f_97726_ = 160;
		this.f_97727_ = 93;
	}

	private static final ResourceLocation texture = new ResourceLocation("neon_light:textures/screens/neon_light_alarm_light_gui.png");

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		this.m_280273_(guiGraphics);
		super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
		this.m_280072_(guiGraphics, mouseX, mouseY);
	}

	@Override
	protected void m_7286_(GuiGraphics guiGraphics, float partialTicks, int gx, int gy) {
		// Sets the shader colour to all ones and turns blending on only around the draw. Blending
		// is turned off again afterwards so later drawing is not blended.
		RenderSystem.setShaderColor(1, 1, 1, 1);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		guiGraphics.m_280163_(texture, this.f_97735_, this.f_97736_, 0.0F, 0.0F, this.f_97726_, this.f_97727_, this.f_97726_, this.f_97727_);
		RenderSystem.disableBlend();
	}

	@Override
	public boolean m_7933_(int key, int b, int c) {
		// Key code 256 is consumed here: it calls m_6915_ on the client player and returns true,
		// so super never sees it. Every other key goes to super.
		if (key == 256) {
			this.f_96541_.f_91074_.m_6915_();
			return true;
		}
		return super.m_7933_(key, b, c);
	}

	@Override
	protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		// The value from the procedure is drawn at x 93 and the label at x 39, both at y 16 with
		// the same colour value.
		guiGraphics.m_280056_(this.f_96547_, NeonLightAlarmLightGUIReturnTickRateProcedure.execute(world, x, y, z), 93, 16, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.neon_light.neon_light_alarm_light_gui.label_tick_rate1"), 39, 16, -12829636, false);
	}

	@Override
	public void m_7856_() {
		super.m_7856_();
		// Button 0 sits at offset (122, 11) and is 30 by 20, so it ends at x 152, inside the
		// 160-wide background. A click sends index 0 and the position to the server and also runs
		// the same action locally.
		button_empty = Button.m_253074_(Component.m_237115_("gui.neon_light.neon_light_alarm_light_gui.button_empty"), e -> {
			NeonLightMod.PACKET_HANDLER.sendToServer(new NeonLightAlarmLightGUIButtonMessage(0, x, y, z));
			NeonLightAlarmLightGUIButtonMessage.handleButtonAction(entity, 0, x, y, z);
		}).m_252987_(this.f_97735_ + 122, this.f_97736_ + 11, 30, 20).m_253136_();
		guistate.put("button:button_empty", button_empty);
		this.m_142416_(button_empty);
		button_empty1 = Button.m_253074_(Component.m_237115_("gui.neon_light.neon_light_alarm_light_gui.button_empty1"), e -> {
			NeonLightMod.PACKET_HANDLER.sendToServer(new NeonLightAlarmLightGUIButtonMessage(1, x, y, z));
			NeonLightAlarmLightGUIButtonMessage.handleButtonAction(entity, 1, x, y, z);
		}).m_252987_(this.f_97735_ + 6, this.f_97736_ + 11, 30, 20).m_253136_();
		guistate.put("button:button_empty1", button_empty1);
		this.m_142416_(button_empty1);
		// The initial checked state comes from a procedure that is given only the world, not the
		// position. This screen sends no message when a checkbox is toggled.
		active_sound = new Checkbox(this.f_97735_ + 6, this.f_97736_ + 40, 20, 20, Component.m_237115_("gui.neon_light.neon_light_alarm_light_gui.active_sound"), NeonLightAlarmLightActiveSoundCheckedProcedureProcedure.execute(world));
		guistate.put("checkbox:active_sound", active_sound);
		this.m_142416_(active_sound);
		need_redstone = new Checkbox(this.f_97735_ + 6, this.f_97736_ + 66, 20, 20, Component.m_237115_("gui.neon_light.neon_light_alarm_light_gui.need_redstone"), NeonLightNeedRedstoneCheckedProcedureProcedure.execute(world));
		guistate.put("checkbox:need_redstone", need_redstone);
		this.m_142416_(need_redstone);
	}
}
