package net.pelvorio.neonlight.network;

import java.util.function.Supplier;

import net.pelvorio.neonlight.NeonLightMod;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * World-wide variables of the mod, saved with the overworld and mirrored to clients.
 */
public class NeonLightModVariables {
	/**
	 * The position of the light whose GUI was opened last. One slot serves every player, so the
	 * last opener wins.
	 */
	public static class MapVariables extends SavedData {
		public static final String DATA_NAME = "neon_light_mapvars";
		/**
		 * A world where no GUI was ever opened reads 0, 0, 0, as missing tags read 0.
		 */
		public double NeonLight_x = 0;
		public double NeonLight_y = 0;
		public double NeonLight_z = 0;

		public static MapVariables load(CompoundTag tag) {
			MapVariables data = new MapVariables();
			data.read(tag);
			return data;
		}

		public void read(CompoundTag nbt) {
			NeonLight_x = nbt.m_128459_("NeonLight_x");
			NeonLight_y = nbt.m_128459_("NeonLight_y");
			NeonLight_z = nbt.m_128459_("NeonLight_z");
		}

		@Override
		public CompoundTag m_7176_(CompoundTag nbt) {
			nbt.m_128347_("NeonLight_x", NeonLight_x);
			nbt.m_128347_("NeonLight_y", NeonLight_y);
			nbt.m_128347_("NeonLight_z", NeonLight_z);
			return nbt;
		}

		/** Marks the data for saving and, on the server, sends it to every client. */
		public void syncData(LevelAccessor world) {
			// Marked dirty on both sides, but only a server sends; a client call just changes its
			// local copy.
			this.m_77762_();
			if (world instanceof Level level && !level.m_5776_())
				NeonLightMod.PACKET_HANDLER.send(PacketDistributor.ALL.noArg(), new SavedDataSyncMessage(this));
		}

		/**
		 * Replaced whole by each sync message, never updated field by field.
		 */
		static MapVariables clientSide = new MapVariables();

		/** The server's copy, kept by the overworld, on the server; the client's copy on a client. */
		public static MapVariables get(LevelAccessor world) {
			if (world instanceof ServerLevel level)
				return level.m_7654_().m_129783_().m_8895_().m_164861_(MapVariables::load, MapVariables::new, DATA_NAME);
			return clientSide;
		}
	}

	/** Carries the map variables from the server to the clients. */
	public static class SavedDataSyncMessage {
		private final MapVariables data;

		/**
		 * Reads x, y, z in the order buffer() writes them.
		 */
		public SavedDataSyncMessage(FriendlyByteBuf buffer) {
			this.data = new MapVariables();
			this.data.NeonLight_x = buffer.readDouble();
			this.data.NeonLight_y = buffer.readDouble();
			this.data.NeonLight_z = buffer.readDouble();
		}

		public SavedDataSyncMessage(MapVariables data) {
			this.data = data;
		}

		public static void buffer(SavedDataSyncMessage message, FriendlyByteBuf buffer) {
			buffer.writeDouble(message.data.NeonLight_x);
			buffer.writeDouble(message.data.NeonLight_y);
			buffer.writeDouble(message.data.NeonLight_z);
		}

		public static void handler(SavedDataSyncMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
			NetworkEvent.Context context = contextSupplier.get();
			context.enqueueWork(() -> {
				// Only a client takes the copy; a server receiving it ignores it.
				if (!context.getDirection().getReceptionSide().isServer())
					MapVariables.clientSide = message.data;
			});
			context.setPacketHandled(true);
		}
	}
}
