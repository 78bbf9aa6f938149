// Stand-in for the host (Forge 47): an event bus.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
	/** Enrols the @SubscribeEvent methods of an object, or the static ones of a class. */
	void register(Object target);

	/** Hands the event to every listener whose parameter accepts it. */
	boolean post(Event event);
}
