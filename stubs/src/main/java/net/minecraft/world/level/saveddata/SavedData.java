// Stand-in for the host (Minecraft 1.20.1): data saved with a level under a name.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
	private boolean dirty;

	/** save: writes the data into the tag and returns it. */
	public abstract CompoundTag m_7176_(CompoundTag tag);

	/** setDirty: it will be saved. */
	public void m_77762_() {
		dirty = true;
	}

	/** Stand-in only: the storage clears the mark once it has saved. */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** isDirty */
	public boolean m_77764_() {
		return dirty;
	}
}
