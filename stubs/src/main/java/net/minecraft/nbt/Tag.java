// Stand-in for the host (Minecraft 1.20.1): a value that can be saved in a CompoundTag.
package net.minecraft.nbt;

public interface Tag {
	/** copy: a deep copy. */
	Tag m_6426_();
}
