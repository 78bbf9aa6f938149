package net.pelvorio.neonlight;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.pelvorio.neonlight.init.NeonLightModBlockEntities;
import net.pelvorio.neonlight.init.NeonLightModBlocks;
import net.pelvorio.neonlight.init.NeonLightModItems;
import net.pelvorio.neonlight.init.NeonLightModMenus;
import net.pelvorio.neonlight.init.NeonLightModSounds;
import net.pelvorio.neonlight.init.NeonLightModTabs;
import net.pelvorio.neonlight.network.NeonLightAlarmLightGUIButtonMessage;
import net.pelvorio.neonlight.network.NeonLightModVariables;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's start: enrols every register on the mod bus, holds the network channel and runs work
 * queued for later server ticks.
 */
@Mod("neon_light")
public class NeonLightMod {
	public static final String MODID = "neon_light";
	private static final String PROTOCOL_VERSION = "1";
	/**
	 * A remote side is accepted only when it reports exactly this string, so change it whenever
	 * message layout or registration order changes.
	 */
	public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(new ResourceLocation(MODID, MODID), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
	/**
	 * Next free message index; the constructor's two calls take 0 and 1.
	 */
	private static int messageID = 0;

	public NeonLightMod() {
		// Without this the tick handler never fires and queued server work never runs.
		MinecraftForge.EVENT_BUS.register(this);
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		NeonLightModBlocks.REGISTRY.register(bus);
		NeonLightModBlockEntities.REGISTRY.register(bus);
		NeonLightModItems.REGISTRY.register(bus);
		NeonLightModTabs.REGISTRY.register(bus);
		NeonLightModMenus.REGISTRY.register(bus);
		NeonLightModSounds.REGISTRY.register(bus);
		// Call order fixes the indices: SavedDataSyncMessage gets 0 and the button message gets 1,
		// on both sides.
		addNetworkMessage(NeonLightModVariables.SavedDataSyncMessage.class, NeonLightModVariables.SavedDataSyncMessage::buffer, NeonLightModVariables.SavedDataSyncMessage::new, NeonLightModVariables.SavedDataSyncMessage::handler);
		addNetworkMessage(NeonLightAlarmLightGUIButtonMessage.class, NeonLightAlarmLightGUIButtonMessage::buffer, NeonLightAlarmLightGUIButtonMessage::new, NeonLightAlarmLightGUIButtonMessage::handler);
	}

	/**
	 * Registers a message on PACKET_HANDLER under the next free index, so client and server number
	 * the messages alike as long as both register them in the same order.
	 */
	public static <T> void addNetworkMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer) {
		PACKET_HANDLER.registerMessage(messageID, messageType, encoder, decoder, messageConsumer);
		messageID++;
	}

	/** An action and the number of server ticks still to wait for it. */
	private static final class ServerWork {
		final Runnable action;
		int ticksLeft;

		ServerWork(Runnable action, int ticksLeft) {
			this.action = action;
			this.ticksLeft = ticksLeft;
		}
	}

	private static final Queue<ServerWork> workQueue = new ConcurrentLinkedQueue<>();

	/** Runs the action on the server at the end of the tick-th server tick from now. */
	public static void queueServerWork(int tick, Runnable action) {
		// A tick of 0, 1 or less runs at the first END phase handled after queueing.
		workQueue.add(new ServerWork(action, tick));
	}

	@SubscribeEvent
	public void tick(TickEvent.ServerTickEvent event) {
		// Only END counts, so every wait drops by exactly one per server tick.
		if (event.phase == TickEvent.Phase.END) {
			List<ServerWork> due = new ArrayList<>();
			for (ServerWork work : workQueue) {
				work.ticksLeft--;
				if (work.ticksLeft <= 0)
					due.add(work);
			}
			// Due work leaves the queue before any action runs, so if one throws, the rest of due
			// is dropped, not retried.
			workQueue.removeAll(due);
			due.forEach(work -> work.action.run());
		}
	}
}
