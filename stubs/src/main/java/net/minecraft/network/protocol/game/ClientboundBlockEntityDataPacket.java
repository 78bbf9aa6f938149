// Stand-in for the host (Minecraft 1.20.1): block entity data sent to the client.
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
	private final BlockPos pos;
	@Nullable
	private final CompoundTag tag;

	private ClientboundBlockEntityDataPacket(BlockPos pos, @Nullable CompoundTag tag) {
		this.pos = pos;
		this.tag = tag;
	}

	/** create: carries the block entity's getUpdateTag. */
	public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity blockEntity) {
		// Keeps an empty tag; the game stores null instead, plus the block entity's type.
		return new ClientboundBlockEntityDataPacket(blockEntity.m_58899_(), blockEntity.m_5995_());
	}

	/** getTag */
	@Nullable
	public CompoundTag m_131708_() {
		return tag;
	}

	@Override
	public String toString() {
		return "ClientboundBlockEntityDataPacket{" + pos + " " + tag + "}";
	}
}
