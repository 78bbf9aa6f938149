/*
 * Registers a single sound event, alarm_sound, in the neon_light namespace.
 */
package net.pelvorio.neonlight.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class NeonLightModSounds {
	public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "neon_light");
	/**
	 * The event's location repeats the namespace and path of its registry name, so both resolve to
	 * neon_light:alarm_sound.
	 */
	public static final RegistryObject<SoundEvent> ALARM_SOUND = REGISTRY.register("alarm_sound", () -> SoundEvent.m_262824_(new ResourceLocation("neon_light", "alarm_sound")));
}
