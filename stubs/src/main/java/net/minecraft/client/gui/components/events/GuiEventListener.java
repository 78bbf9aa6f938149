// Stand-in for the host (Minecraft 1.20.1): a GUI element that takes input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
