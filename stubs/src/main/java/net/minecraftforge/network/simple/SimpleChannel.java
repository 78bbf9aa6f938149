// Stand-in for the host (Forge 47): a message channel between the stand-in's server and its one client.
// A message is encoded into a buffer, decoded from it and handled on the other side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import standin.Game;

public class SimpleChannel {
	private record Codec<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
			BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
		@SuppressWarnings("unchecked")
		void deliver(Object message, NetworkEvent.Context context) {
			FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
			encoder.accept((M) message, buffer);
			M received = decoder.apply(buffer);
			handler.accept(received, () -> context);
		}
	}

	private final ResourceLocation name;
	private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();

	public SimpleChannel(ResourceLocation name) {
		this.name = name;
	}

	/**
	 * The index is ignored and messages are keyed by class, whereas Forge writes the index as the
	 * discriminator.
	 */
	public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
			BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
		if (codecs.putIfAbsent(messageType, new Codec<>(encoder, decoder, messageConsumer)) != null)
			throw new IllegalStateException("Message registered twice on " + name + ": " + messageType.getName());
	}

	private Codec<?> codec(Object message) {
		Codec<?> codec = codecs.get(message.getClass());
		if (codec == null)
			throw new IllegalStateException("Unregistered message on " + name + ": " + message.getClass().getName());
		return codec;
	}

	/** From the client: handled on the server with the game's player as sender. */
	public void sendToServer(Object message) {
		Codec<?> codec = codec(message);
		if (Game.current != null)
			codec.deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, Game.current.player));
	}

	/** From the server: handled on the client. */
	public void send(PacketDistributor.PacketTarget target, Object message) {
		// The target is ignored here; Forge sends only to the targeted players.
		Codec<?> codec = codec(message);
		if (Game.current != null)
			codec.deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
	}
}
