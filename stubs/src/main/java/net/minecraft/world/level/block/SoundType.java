// Stand-in for the host (Minecraft 1.20.1): how a block sounds.
package net.minecraft.world.level.block;

public class SoundType {
	/** GLASS */
	public static final SoundType f_56744_ = new SoundType("glass", 1.0f, 1.0f);

	private final String name;
	private final float volume;
	private final float pitch;

	/**
	 * Unlike the game's, it holds no sound events.
	 */
	public SoundType(String name, float volume, float pitch) {
		this.name = name;
		this.volume = volume;
		this.pitch = pitch;
	}

	@Override
	public String toString() {
		return "SoundType{" + name + ", volume " + volume + ", pitch " + pitch + "}";
	}
}
