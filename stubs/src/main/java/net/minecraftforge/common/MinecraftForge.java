// Stand-in for the host (Forge 47): holds the game bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

import standin.SimpleEventBus;

public class MinecraftForge {
	public static final IEventBus EVENT_BUS = new SimpleEventBus();
}
