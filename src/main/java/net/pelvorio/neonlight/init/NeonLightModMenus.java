/*
 * Registers two menu types under the neon_light namespace, each created with IForgeMenuType.create
 * from a menu constructor reference. The RegistryObject fields yield the types only once the
 * deferred register has been filled.
 */
package net.pelvorio.neonlight.init;

import net.pelvorio.neonlight.world.inventory.NeonLightAlarmLightGUIMenu;
import net.pelvorio.neonlight.world.inventory.NeonLightGuiMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class NeonLightModMenus {
	public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "neon_light");
	/**
	 * The client screen binding looks this entry up with get() during setup.
	 */
	public static final RegistryObject<MenuType<NeonLightAlarmLightGUIMenu>> NEON_LIGHT_ALARM_LIGHT_GUI = REGISTRY.register("neon_light_alarm_light_gui", () -> IForgeMenuType.create(NeonLightAlarmLightGUIMenu::new));
	public static final RegistryObject<MenuType<NeonLightGuiMenu>> NEON_LIGHT_GUI = REGISTRY.register("neon_light_gui", () -> IForgeMenuType.create(NeonLightGuiMenu::new));
}
