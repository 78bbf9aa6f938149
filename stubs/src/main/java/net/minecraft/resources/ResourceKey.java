// Stand-in for the host (Minecraft 1.20.1): a typed key, such as a registry's name.
package net.minecraft.resources;

public class ResourceKey<T> {
	private final ResourceLocation location;

	private ResourceKey(ResourceLocation location) {
		this.location = location;
	}

	/** createRegistryKey */
	public static <T> ResourceKey<net.minecraft.core.Registry<T>> m_135788_(ResourceLocation location) {
		return new ResourceKey<>(location);
	}

	/** create */
	public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends net.minecraft.core.Registry<T>> registry, ResourceLocation location) {
		// Ignores the registry: equal locations in different registries give equal keys, unlike
		// the game.
		return new ResourceKey<>(location);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ResourceKey<?> k && k.location.equals(location);
	}

	@Override
	public int hashCode() {
		return location.hashCode();
	}

	@Override
	public String toString() {
		return "ResourceKey[" + location + "]";
	}
}
