/*
 * On the client, during mod setup, binds each registered menu type to its screen constructor, so
 * opening that menu builds the matching screen.
 */
package net.pelvorio.neonlight.init;

import net.pelvorio.neonlight.client.gui.NeonLightAlarmLightGUIScreen;
import net.pelvorio.neonlight.client.gui.NeonLightGuiScreen;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class NeonLightModScreens {
	@SubscribeEvent
	public static void clientLoad(FMLClientSetupEvent event) {
		// enqueueWork runs these bindings on the main thread after the setup event, by which time
		// the menu types returned by get() are registered.
		event.enqueueWork(() -> {
			MenuScreens.m_96206_(NeonLightModMenus.NEON_LIGHT_ALARM_LIGHT_GUI.get(), NeonLightAlarmLightGUIScreen::new);
			MenuScreens.m_96206_(NeonLightModMenus.NEON_LIGHT_GUI.get(), NeonLightGuiScreen::new);
		});
	}
}
