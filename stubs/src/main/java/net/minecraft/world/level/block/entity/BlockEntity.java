// Stand-in for the host (Minecraft 1.20.1): the data kept with a placed block.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
	private final BlockEntityType<?> type;
	/** level */
	@Nullable
	protected Level f_58857_;
	/** worldPosition */
	protected final BlockPos f_58858_;
	private BlockState blockState;
	private boolean removed;
	@Nullable
	private CompoundTag persistentData;

	public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		this.type = type;
		this.f_58858_ = pos;
		this.blockState = state;
	}

	/** Forge getPersistentData: saved as "ForgeData". */
	public CompoundTag getPersistentData() {
		if (persistentData == null)
			persistentData = new CompoundTag();
		return persistentData;
	}

	/** getBlockPos */
	public BlockPos m_58899_() {
		return f_58858_;
	}

	/** Stand-in only: the level sets this when it adds the block entity. */
	public void setLevel(Level level) {
		this.f_58857_ = level;
	}

	/** Stand-in only: the level keeps this in step with the state at the position. */
	public void setBlockState(BlockState state) {
		this.blockState = state;
	}

	/** saveAdditional: Forge writes the persistent data here. */
	protected void m_183515_(CompoundTag tag) {
		if (persistentData != null)
			tag.m_128365_("ForgeData", persistentData.m_6426_());
	}

	/** load: Forge reads the persistent data back here. */
	public void m_142466_(CompoundTag tag) {
		if (tag.m_128441_("ForgeData"))
			persistentData = tag.m_128469_("ForgeData");
	}

	/** saveWithoutMetadata */
	public final CompoundTag m_187482_() {
		CompoundTag tag = new CompoundTag();
		m_183515_(tag);
		return tag;
	}

	/** getUpdatePacket: what a client gets when the block changes; none by default. */
	@Nullable
	public Packet<ClientGamePacketListener> m_58483_() {
		return null;
	}

	/** getUpdateTag */
	public CompoundTag m_5995_() {
		return new CompoundTag();
	}

	/** setChanged */
	public void m_6596_() {
		// The game also marks the chunk as changed here so it is saved; this stub only makes the
		// level call, and skips it for air.
		if (f_58857_ != null && !blockState.m_60795_())
			f_58857_.m_46717_(f_58858_, blockState.m_60734_());
	}

	/** triggerEvent */
	public boolean m_7531_(int id, int param) {
		return false;
	}

	/** setRemoved */
	public void m_7651_() {
		removed = true;
	}

	/** Stand-in only: whether setRemoved ran. */
	public boolean isRemoved() {
		return removed;
	}
}
