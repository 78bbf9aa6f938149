// Stand-in for the host: the start. It does the game's part for a short run of the mod and prints what it sees.
package standin;

import net.minecraftforge.registries.ForgeRegistries;
import net.pelvorio.neonlight.NeonLightMod;

public final class Example {
	private Example() {
	}

	public static void main(String[] args) {
		Loader.load(NeonLightMod.class, true);
		System.out.println("registered: " + ForgeRegistries.SOUND_EVENTS.getValues().size() + " sound events: " + ForgeRegistries.SOUND_EVENTS.getKeys().iterator().next());
	}
}
