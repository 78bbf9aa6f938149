package net.pelvorio.neonlight.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;

import net.pelvorio.neonlight.procedures.NeonLightNeedRedstoneCheckedProcedureProcedure;
import net.pelvorio.neonlight.world.inventory.NeonLightGuiMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Client screen of the pane light and redstone lamp menu: one checkbox, whether the light follows
 * redstone. The menu's close procedure reads the box from guistate.
 */
public class NeonLightGuiScreen extends AbstractContainerScreen<NeonLightGuiMenu> {
	/**
	 * The very map of NeonLightGuiMenu, not a copy, so what the screen puts here is what the
	 * menu's close procedure reads.
	 */
	private final static HashMap<String, Object> guistate = NeonLightGuiMenu.guistate;
	private final Level world;
	private final int x, y, z;
	private final Player entity;
	Checkbox need_redstone;

	public NeonLightGuiScreen(NeonLightGuiMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		this.entity = container.entity;
		// Panel size in pixels, the size of the texture drawn behind the checkbox.
		this.f_97726_ = 120;
		this.f_97727_ = 40;
	}

	private static final ResourceLocation texture = new ResourceLocation("neon_light:textures/screens/neon_light_gui.png");

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		this.m_280273_(guiGraphics);
		super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
		this.m_280072_(guiGraphics, mouseX, mouseY);
	}

	@Override
	protected void m_7286_(GuiGraphics guiGraphics, float partialTicks, int gx, int gy) {
		// Resets any tint left by earlier drawing and turns on blending so the texture's
		// transparent pixels let the background through.
		RenderSystem.setShaderColor(1, 1, 1, 1);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		guiGraphics.m_280163_(texture, this.f_97735_, this.f_97736_, 0.0F, 0.0F, this.f_97726_, this.f_97727_, this.f_97726_, this.f_97727_);
		// Blending goes off again so later GUI drawing is not blended by accident.
		RenderSystem.disableBlend();
	}

	@Override
	public boolean m_7933_(int key, int b, int c) {
		// GLFW key 256 is Escape: it closes the menu, which saves the box.
		if (key == 256) {
			this.f_96541_.f_91074_.m_6915_();
			return true;
		}
		return super.m_7933_(key, b, c);
	}

	@Override
	protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
	}

	@Override
	public void m_7856_() {
		// The parent sets the panel corner first; the checkbox position below is measured from it.
		super.m_7856_();
		// The box opens ticked as the light's block entity says.
		need_redstone = new Checkbox(this.f_97735_ + 6, this.f_97736_ + 10, 20, 20, Component.m_237115_("gui.neon_light.neon_light_gui.need_redstone"), NeonLightNeedRedstoneCheckedProcedureProcedure.execute(world));
		// The key must match the one the close procedure looks up for this box.
		guistate.put("checkbox:need_redstone", need_redstone);
		// 6 px in and 10 px down from the corner; 10 + 20 = 30 keeps the box inside the 40 px
		// panel.
		this.m_142416_(need_redstone);
	}
}
