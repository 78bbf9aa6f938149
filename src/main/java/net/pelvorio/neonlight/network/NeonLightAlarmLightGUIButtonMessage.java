package net.pelvorio.neonlight.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

/**
 * A press of one of the alarm GUI's buttons, sent from the client to the server.
 */
public class NeonLightAlarmLightGUIButtonMessage {
	private final int buttonID, x, y, z;

	/**
	 * Reads the four ints in the order buffer() writes them; changing one side alone scrambles the
	 * message.
	 */
	public NeonLightAlarmLightGUIButtonMessage(FriendlyByteBuf buffer) {
		this.buttonID = buffer.readInt();
		this.x = buffer.readInt();
		this.y = buffer.readInt();
		this.z = buffer.readInt();
	}

	public NeonLightAlarmLightGUIButtonMessage(int buttonID, int x, int y, int z) {
		this.buttonID = buttonID;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static void buffer(NeonLightAlarmLightGUIButtonMessage message, FriendlyByteBuf buffer) {
		buffer.writeInt(message.buttonID);
		buffer.writeInt(message.x);
		buffer.writeInt(message.y);
		buffer.writeInt(message.z);
	}

	public static void handler(NeonLightAlarmLightGUIButtonMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// The world is touched only from the queued work on the main thread, not on the network
		// thread.
		context.enqueueWork(() -> {
			Player entity = context.getSender();
			handleButtonAction(entity, message.buttonID, message.x, message.y, message.z);
		});
		context.setPacketHandled(true);
	}

	/**
	 * Button 0 (the right one) raises the alarm's "tickrate" by 1, button 1 (the left one) lowers
	 * it by 1, not below 1. Only the server writes; it then sends the block to the clients, so
	 * the screen's label follows.
	 */
	public static void handleButtonAction(Player entity, int buttonID, int x, int y, int z) {
		Level world = entity.m_9236_();
		BlockPos _bp = new BlockPos(x, y, z);
		// Nothing happens where the position is not loaded.
		if (!world.m_46805_(_bp) || world.m_5776_())
			return;
		BlockEntity _blockEntity = world.m_7702_(_bp);
		if (_blockEntity == null)
			return;
		// A missing tag reads as 0, so button 0 then gives 1 and button 1 gives max(1, -1) = 1.
		double tickrate = _blockEntity.getPersistentData().m_128459_("tickrate");
		if (buttonID == 0)
			_blockEntity.getPersistentData().m_128347_("tickrate", tickrate + 1);
		if (buttonID == 1)
			_blockEntity.getPersistentData().m_128347_("tickrate", Math.max(1, tickrate - 1));
		BlockState _bs = world.m_8055_(_bp);
		// Old and new state are the same; the call only resends the block with its data.
		world.m_7260_(_bp, _bs, _bs, 3);
	}
}
