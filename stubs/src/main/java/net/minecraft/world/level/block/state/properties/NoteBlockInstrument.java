// Stand-in for the host (Minecraft 1.20.1): the note block instrument a block gives.
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
	HAT
}
