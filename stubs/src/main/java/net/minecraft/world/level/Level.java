// Stand-in for the host (Minecraft 1.20.1): a world, keeping block states (air where unset) and block entities by position.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import standin.DroppedStack;
import standin.PlayedSound;

public abstract class Level implements LevelAccessor {
	/** OVERWORLD */
	public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(ResourceKey.<Level>m_135788_(new ResourceLocation("dimension")),
			new ResourceLocation("overworld"));

	/** isClientSide */
	public final boolean f_46443_;
	private final ResourceKey<Level> dimension;
	private final Map<BlockPos, BlockState> blockStates = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
	/** Stand-in only: every playSound, in order. */
	public final List<PlayedSound> playedSounds = new ArrayList<>();
	/** Stand-in only: every stack dropped into the world (Containers.dropContents), in order. */
	public final List<DroppedStack> droppedStacks = new ArrayList<>();

	protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
		this.dimension = dimension;
		this.f_46443_ = isClientSide;
	}

	@Override
	public boolean m_5776_() {
		return f_46443_;
	}

	/** isLoaded: inside the build height and the world border. */
	public boolean m_46749_(BlockPos pos) {
		return m_46805_(pos) && Math.abs(pos.m_123341_()) < 30_000_000 && Math.abs(pos.m_123343_()) < 30_000_000;
	}

	@Override
	public BlockState m_8055_(BlockPos pos) {
		BlockState state = blockStates.get(pos);
		return state != null ? state : Blocks.f_50016_.m_49966_();
	}

	/**
	 * getBlockEntity: for an EntityBlock whose block entity is missing, it is made on the spot (newBlockEntity)
	 * and added, as the game's chunk does on the level's own thread.
	 */
	@Override
	@Nullable
	public BlockEntity m_7702_(BlockPos pos) {
		if (!m_46749_(pos))
			return null;
		BlockEntity blockEntity = blockEntities.get(pos);
		if (blockEntity == null) {
			BlockState state = m_8055_(pos);
			if (state.m_60734_() instanceof EntityBlock entityBlock) {
				blockEntity = entityBlock.m_142194_(pos, state);
				if (blockEntity != null) {
					blockEntity.setLevel(this);
					blockEntities.put(pos, blockEntity);
				}
			}
		}
		return blockEntity;
	}

	/** removeBlockEntity */
	public void m_46747_(BlockPos pos) {
		BlockEntity removed = blockEntities.remove(pos);
		if (removed != null)
			removed.m_7651_();
	}

	/** Stand-in only: the block entity at the position, without making one. */
	@Nullable
	public BlockEntity existingBlockEntity(BlockPos pos) {
		return blockEntities.get(pos);
	}

	/** Stores a state and keeps the block entity there in step with it. */
	protected final void storeBlockState(BlockPos pos, BlockState state) {
		if (state.m_60795_())
			blockStates.remove(pos);
		else
			blockStates.put(pos, state);
		BlockEntity blockEntity = blockEntities.get(pos);
		if (blockEntity != null && state.m_155947_())
			blockEntity.setBlockState(state);
	}

	/** sendBlockUpdated */
	public abstract void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags);

	/** Records the sound and where it played. */
	@Override
	public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		playedSounds.add(new PlayedSound(pos, sound, source, volume, pitch));
	}

	/**
	 * updateNeighbourForOutputSignal: in the game this wakes comparators next to the block; the stand-in has no
	 * comparators, so nothing listens.
	 */
	public void m_46717_(BlockPos pos, Block block) {
	}

	/** getSignal: what the block at pos gives out in the given direction. */
	public int m_277185_(BlockPos pos, Direction direction) {
		// Unlike the game, a conducting block here never passes on the direct signal reaching it.
		return m_8055_(pos).m_60746_(this, pos, direction);
	}

	/** getBestNeighborSignal: the strongest signal of the six neighbours, 0 to 15. */
	public int m_277086_(BlockPos pos) {
		int best = 0;
		for (Direction direction : Direction.values()) {
			best = Math.max(best, m_277185_(pos.m_121945_(direction), direction));
			if (best >= 15)
				return 15;
		}
		return best;
	}
}
