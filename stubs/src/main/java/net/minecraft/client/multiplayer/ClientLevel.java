// Stand-in for the host (Minecraft 1.20.1): the client's copy of the world; it changes only by what the server sends or client code sets.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public class ClientLevel extends Level {
	public ClientLevel(ResourceKey<Level> dimension) {
		super(dimension, true);
	}

	/** The client has no server. */
	@Override
	@Nullable
	public MinecraftServer m_7654_() {
		return null;
	}

	/** The client schedules no ticks. */
	@Override
	public void m_186460_(BlockPos pos, Block block, int delay) {
	}

	@Override
	public void m_186469_(BlockPos pos, Fluid fluid, int delay) {
	}

	/**
	 * setBlock on the client: stores the state; the block entity goes when the block changes and an EntityBlock gets
	 * one if it has none. No onPlace, onRemove or neighbour updates run here.
	 */
	@Override
	public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
		if (!m_46749_(pos))
			return false;
		BlockState old = m_8055_(pos);
		if (old == state)
			return false;
		if (!old.m_60713_(state.m_60734_()))
			m_46747_(pos);
		// Flags are ignored here, while Minecraft's client still updates neighbour shapes unless
		// flag 16 is set.
		storeBlockState(pos, state);
		if (state.m_155947_())
			m_7702_(pos);
		return true;
	}

	/** Only redraws in the game; nothing to do here. */
	@Override
	public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
	}

	/** Stand-in only: a block change from the server. */
	public void receiveBlock(BlockPos pos, BlockState state) {
		m_7731_(pos, state, 19);
	}

	/** Stand-in only: block entity data from the server, loaded into the client's block entity (made if missing). */
	public void receiveBlockEntityData(BlockPos pos, CompoundTag tag) {
		BlockEntity blockEntity = m_7702_(pos);
		if (blockEntity != null)
			blockEntity.m_142466_(tag);
	}
}
