// Stand-in for the host (Minecraft 1.20.1): a GUI element the narrator can read.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
