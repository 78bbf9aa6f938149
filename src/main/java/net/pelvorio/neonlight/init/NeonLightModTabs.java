/*
 * Registers one creative-mode tab in the neon_light namespace through a Forge DeferredRegister and
 * fills it from the RegistryObjects held in NeonLightModItems and NeonLightModBlocks. The supplier
 * registered on REGISTRY configures a CreativeModeTab builder in a chain. It passes a Component
 * made from a text key, a supplier of a new ItemStack of NEON_LIGHT_H_NONE, and a lambda that
 * hands 105 entries to tabData one at a time, then adds a search bar and builds. Nothing here is
 * built until REGISTRY fires, and the lambda reads other registries through get(), so their
 * entries must already be registered when it runs.
 */
package net.pelvorio.neonlight.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static registration state, so the class needs no instances and its fields are set
 * when the class is first loaded.
 */
public class NeonLightModTabs {
	/**
	 * REGISTRY is bound to the registry key Registries.f_279569_ and the namespace "neon_light".
	 * Every entry it registers gets an id in that namespace, and the entries reach the game only
	 * once REGISTRY itself is registered on the mod event bus.
	 */
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.f_279569_, "neon_light");
	/**
	 * Gives the tab the id neon_light:neon_light_tab. The lambda passed here is stored, not
	 * called, so the builder chain runs only when REGISTRY fires, and calling NEON_LIGHT_TAB.get()
	 * before then throws.
	 */
	public static final RegistryObject<CreativeModeTab> NEON_LIGHT_TAB = REGISTRY.register("neon_light_tab",
			() -> CreativeModeTab.builder().m_257941_(Component.m_237115_("item_group.neon_light.neon_light_tab")).m_257737_(() -> new ItemStack(NeonLightModBlocks.NEON_LIGHT_H_NONE.get())).m_257501_((parameters, tabData) -> {
						// Everything from here to the end of the lambda runs only when the lambda
						// is invoked, not at registration. Each get() then needs its
						// RegistryObject filled or it throws. Entries are passed in the order
						// written, so moving a line changes the sequence tabData receives.
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_NONE.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_TINTED.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_WHITE.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_LIGHT_GRAY.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_GRAY.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_BLACK.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_BROWN.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_RED.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_ORANGE.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_YELLOW.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_LIME.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_GREEN.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_CYAN.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_LIGHT_BLUE.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_BLUE.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_PURPLE.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_MAGENTA.get());
						tabData.m_246326_(NeonLightModItems.NEON_LIGHT_TUBE_PINK.get());
						// Block entries are converted with m_5456_() before being handed over,
						// unlike the tube items above. Each of the 18 colours appears here as an H
						// constant followed by its V counterpart, giving 36 calls.
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_NONE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_NONE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_TINTED.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_TINTED.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_WHITE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_WHITE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_LIGHT_GRAY.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_LIGHT_GRAY.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_GRAY.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_GRAY.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_BLACK.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_BLACK.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_BROWN.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_BROWN.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_RED.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_RED.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_ORANGE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_ORANGE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_YELLOW.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_YELLOW.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_LIME.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_LIME.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_GREEN.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_GREEN.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_CYAN.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_CYAN.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_LIGHT_BLUE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_LIGHT_BLUE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_BLUE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_BLUE.get().m_5456_());
						// In this block list the magenta pair comes before the purple pair, the
						// reverse of the tube list, so the two groups do not share one colour
						// sequence.
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_MAGENTA.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_MAGENTA.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_PURPLE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_PURPLE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_H_PINK.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_V_PINK.get().m_5456_());
						// Alarm lights: 18 entries covering the same 18 variants as the tubes,
						// including NONE and TINTED, but listed in a different order, beginning
						// with red.
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_RED.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_NONE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_PINK.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_CYAN.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_BLACK.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_BLUE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_BROWN.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_GRAY.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_GREEN.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_LIGHT_GRAY.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_LIGHT_BLUE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_LIME.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_MAGENTA.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_ORANGE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_PURPLE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_TINTED.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_YELLOW.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_WHITE.get().m_5456_());
						// Pane lights: 16 entries with no NONE or TINTED variant. Every constant
						// carries the prefix NEON_LIGHT_PANE_LIGHT_, so a colour named LIGHT_BLUE
						// shows up as PANE_LIGHT_LIGHT_BLUE.
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_RED.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_BLACK.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_PINK.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_CYAN.get().m_5456_());
						// NEON_LIGHT_PANE_LIGHT_BLUE and NEON_LIGHT_PANE_LIGHT_LIGHT_BLUE further
						// down are two separate constants, not a duplicate entry.
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_BLUE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_BROWN.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_GREEN.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_LIGHT_BLUE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_LIGHT_GRAY.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_LIME.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_MAGENTA.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_ORANGE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_PURPLE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_YELLOW.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_WHITE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_GRAY.get().m_5456_());
						// Redstone lamps: 17 entries, including TINTED but with no NONE variant,
						// so the totals are 18 + 36 + 18 + 16 + 17 = 105 calls.
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_GRAY.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_WHITE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_YELLOW.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_TINTED.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_RED.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_PURPLE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_ORANGE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_MAGENTA.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_LIME.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_LIGHT_GRAY.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_LIGHT_BLUE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_GREEN.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_BROWN.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_BLUE.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_BLACK.get().m_5456_());
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_CYAN.get().m_5456_());
						// This is the last entry the lambda passes; a new variant appears in the
						// tab only if a matching call is added inside this lambda.
						tabData.m_246326_(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_PINK.get().m_5456_());
					})
					.withSearchBar().m_257652_());
}
