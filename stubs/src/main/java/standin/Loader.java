// Stand-in for the host (Forge 47): the mod loader. It constructs the @Mod class, fills the registries
// in the game's order and runs client setup for the @Mod.EventBusSubscriber classes.
package standin;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.RegisterEvent;

public final class Loader {
	/** The order in which the game fills its registries. */
	private static final List<String> REGISTRY_ORDER = List.of("block", "item", "block_entity_type", "menu", "sound_event", "creative_mode_tab");
	public static final IEventBus MOD_BUS = new SimpleEventBus();
	private static String modId;
	private static boolean shimmer;

	private Loader() {
	}

	public static boolean isLoaded(String id) {
		return id.equals(modId) || (shimmer && id.equals("shimmer"));
	}

	/** Loads the mod once per JVM, as the game does, with or without Shimmer beside it. */
	public static synchronized void load(Class<?> modClass, boolean withShimmer) {
		if (modId != null)
			throw new IllegalStateException("The mod is already loaded");
		modId = modClass.getAnnotation(Mod.class).value();
		shimmer = withShimmer;
		try {
			modClass.getDeclaredConstructor().newInstance();
			// Only these six registries get a RegisterEvent; Forge posts one per registry.
			for (String name : REGISTRY_ORDER)
				MOD_BUS.post(new RegisterEvent(ResourceKey.m_135788_(new ResourceLocation(name))));
			// These classes are enrolled after the registry events, so they miss RegisterEvent;
			// Forge enrols them during construction.
			for (Class<?> subscriber : subscribers(modClass)) {
				Mod.EventBusSubscriber marker = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
				if (List.of(marker.value()).contains(Dist.CLIENT))
					(marker.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(subscriber);
			}
		} catch (ReflectiveOperationException | IOException | URISyntaxException e) {
			throw new IllegalStateException("Could not load " + modClass.getName(), e);
		}
		MOD_BUS.post(new FMLClientSetupEvent());
	}

	/** The classes in the mod's package tree that carry @Mod.EventBusSubscriber. */
	private static List<Class<?>> subscribers(Class<?> modClass) throws IOException, URISyntaxException, ClassNotFoundException {
		Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
		Path packageDir = root.resolve(modClass.getPackageName().replace('.', '/'));
		List<String> names;
		try (Stream<Path> files = Files.walk(packageDir)) {
			names = files.map(root::relativize).map(Path::toString).filter(n -> n.endsWith(".class"))
					.map(n -> n.substring(0, n.length() - 6).replace('/', '.').replace('\\', '.')).sorted().toList();
		}
		List<Class<?>> found = new java.util.ArrayList<>();
		for (String name : names) {
			Class<?> type = Class.forName(name, false, modClass.getClassLoader());
			if (type.isAnnotationPresent(Mod.EventBusSubscriber.class))
				found.add(type);
		}
		return found;
	}
}
