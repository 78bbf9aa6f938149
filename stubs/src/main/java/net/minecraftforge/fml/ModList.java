// Stand-in for the host (Forge 47): the loaded mods; "shimmer" only when the run asks for it.
package net.minecraftforge.fml;

import standin.Loader;

public class ModList {
	private static final ModList INSTANCE = new ModList();

	public static ModList get() {
		return INSTANCE;
	}

	public boolean isLoaded(String modId) {
		return Loader.isLoaded(modId);
	}
}
