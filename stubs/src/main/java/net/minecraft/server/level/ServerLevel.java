// Stand-in for the host (Minecraft 1.20.1): the server's world, with game time, scheduled ticks and the block update rules.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.DimensionDataStorage;

import standin.SeededRandom;
import standin.TickQueue;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	private final DimensionDataStorage dataStorage = new DimensionDataStorage();
	/**
	 * The random is seeded with 0 here, while Minecraft's level random is unseeded.
	 */
	private final RandomSource random = new SeededRandom(0);
	private long gameTime;
	/** Stand-in only: pending block ticks. */
	public final TickQueue<Block> blockTicks = new TickQueue<>();
	/** Stand-in only: pending fluid ticks; nothing flows in the stand-in, so they are only recorded. */
	public final TickQueue<Fluid> fluidTicks = new TickQueue<>();
	/** Stand-in only: fluid ticks whose time came, in order. */
	public final List<TickQueue.Scheduled<Fluid>> dueFluidTicks = new ArrayList<>();
	@Nullable
	private ClientLevel client;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension, false);
		this.server = server;
	}

	/** Stand-in only: the client level that receives this level's block changes (null: no client). */
	public void connectClient(@Nullable ClientLevel client) {
		this.client = client;
	}

	/** Stand-in only: the game time, advanced by one on each tick. */
	public long gameTime() {
		return gameTime;
	}

	@Override
	public MinecraftServer m_7654_() {
		return server;
	}

	/** getDataStorage */
	public DimensionDataStorage m_8895_() {
		return dataStorage;
	}

	/** scheduleTick: one pending tick per position and block; a delay of 0 or less means the next tick. */
	@Override
	public void m_186460_(BlockPos pos, Block block, int delay) {
		blockTicks.schedule(pos, block, gameTime + Math.max(1, delay));
	}

	@Override
	public void m_186469_(BlockPos pos, Fluid fluid, int delay) {
		fluidTicks.schedule(pos, fluid, gameTime + Math.max(1, delay));
	}

	/** Stand-in only: one server tick of this level. The due block ticks run in order, on the block still there. */
	public void tick() {
		gameTime++;
		dueFluidTicks.addAll(fluidTicks.takeDue(gameTime));
		for (TickQueue.Scheduled<Block> tick : blockTicks.takeDue(gameTime)) {
			BlockState state = m_8055_(tick.pos());
			if (state.m_60713_(tick.type()))
				state.m_222963_(this, tick.pos(), random);
		}
	}

	/**
	 * setBlock: nothing when the state is unchanged; else the old state's onRemove, the store, the new state's
	 * onPlace and the block entity of an EntityBlock; then flag 2 sends to the client, flag 1 tells the six
	 * neighbours, and without flag 16 the neighbours update their shape (one level deep).
	 */
	@Override
	public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
		if (!m_46749_(pos))
			return false;
		BlockState old = m_8055_(pos);
		if (old == state)
			return false;
		old.m_60753_(this, pos, state, false);
		storeBlockState(pos, state);
		state.m_60696_(this, pos, old, false);
		if (m_8055_(pos).m_155947_())
			m_7702_(pos);
		if ((flags & 2) != 0)
			sendToClient(pos);
		// Neighbours go from DOWN to EAST here, while Minecraft notifies WEST, EAST, DOWN, UP,
		// NORTH, SOUTH.
		if ((flags & 1) != 0)
			for (Direction direction : Direction.values()) {
				BlockPos neighbour = pos.m_121945_(direction);
				m_8055_(neighbour).m_60690_(this, neighbour, state.m_60734_(), pos, false);
			}
		if ((flags & 16) == 0)
			for (Direction direction : Direction.values()) {
				BlockPos neighbour = pos.m_121945_(direction);
				BlockState before = m_8055_(neighbour);
				BlockState after = before.m_60728_(direction.m_122424_(), m_8055_(pos), this, neighbour, pos);
				// Adding flag 16 stops at one level here, while Minecraft lets neighbours pass
				// updates on, up to 512 deep.
				if (after != before)
					m_7731_(neighbour, after, (flags & ~1) | 16);
			}
		return true;
	}

	/** sendBlockUpdated: the client gets the state that stands there now, and the block entity's update data. */
	@Override
	public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
		sendToClient(pos);
	}

	private void sendToClient(BlockPos pos) {
		if (client == null)
			return;
		client.receiveBlock(pos, m_8055_(pos));
		BlockEntity blockEntity = existingBlockEntity(pos);
		if (blockEntity != null && blockEntity.m_58483_() instanceof ClientboundBlockEntityDataPacket packet && packet.m_131708_() != null)
			client.receiveBlockEntityData(pos, packet.m_131708_().m_6426_());
	}
}
