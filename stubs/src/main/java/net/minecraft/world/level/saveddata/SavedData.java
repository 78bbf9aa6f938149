// Stand-in for the host (Minecraft 1.20.1): data saved with a level under a name.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
	private boolean dirty;

	/** save: writes the data into the tag and returns it. */
	public abstract CompoundTag m_7176_(CompoundTag tag);

	/** setDirty: it will be saved with the level (the stand-in saves nothing to disk). */
	public void m_77762_() {
		dirty = true;
	}
}
