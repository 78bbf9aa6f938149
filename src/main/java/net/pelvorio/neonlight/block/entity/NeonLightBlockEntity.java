package net.pelvorio.neonlight.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared base of every light's block entity. It holds a 9-slot container, which the blocks drop
 * when broken and read for the comparator, and the light's settings ("needredstone",
 * "activesound", "tickrate") in its Forge persistent data. Both are saved with the world and
 * handed to clients through the update packet, so client code reads the same settings.
 */
public class NeonLightBlockEntity extends BlockEntity implements Container {
	/**
	 * Fixed at nine slots that never hold null; valid slot numbers are 0 to 8.
	 */
	private final NonNullList<ItemStack> stacks = NonNullList.m_122780_(9, ItemStack.f_41583_);

	public NeonLightBlockEntity(BlockEntityType<?> type, BlockPos position, BlockState state) {
		super(type, position, state);
	}

	@Override
	public void m_142466_(CompoundTag compound) {
		super.m_142466_(compound);
		// Every slot is reset before the compound's stacks are applied, whatever it held before.
		this.m_6211_();
		ContainerHelper.m_18980_(compound, this.stacks);
	}

	@Override
	protected void m_183515_(CompoundTag compound) {
		super.m_183515_(compound);
		ContainerHelper.m_18973_(compound, this.stacks);
	}

	@Override
	public ClientboundBlockEntityDataPacket m_58483_() {
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}

	@Override
	public CompoundTag m_5995_() {
		return this.m_187482_();
	}

	@Override
	public int m_6643_() {
		return stacks.size();
	}

	@Override
	public boolean m_7983_() {
		for (ItemStack itemstack : this.stacks)
			if (!itemstack.m_41619_())
				return false;
		return true;
	}

	@Override
	public ItemStack m_8020_(int slot) {
		// No range check here; a slot outside 0 to 8 throws.
		return this.stacks.get(slot);
	}

	@Override
	public ItemStack m_7407_(int slot, int count) {
		ItemStack itemstack = ContainerHelper.m_18969_(this.stacks, slot, count);
		// m_6596_ runs only when the returned stack fails m_41619_.
		if (!itemstack.m_41619_())
			this.m_6596_();
		return itemstack;
	}

	@Override
	public ItemStack m_8016_(int slot) {
		// Unlike m_7407_, this calls no m_6596_.
		return ContainerHelper.m_18966_(this.stacks, slot);
	}

	@Override
	public void m_6836_(int slot, ItemStack stack) {
		this.stacks.set(slot, stack);
		// The list holds this same stack object, so capping it after set still limits the stored
		// count.
		if (stack.m_41613_() > this.m_6893_())
			stack.m_41764_(this.m_6893_());
		this.m_6596_();
	}

	@Override
	public boolean m_6542_(Player player) {
		// True only while f_58857_ is set and its block entity at f_58858_ is this very object.
		return this.f_58857_ != null && this.f_58857_.m_7702_(this.f_58858_) == this;
	}

	@Override
	public void m_6211_() {
		for (int slot = 0; slot < this.stacks.size(); slot++)
			this.stacks.set(slot, ItemStack.f_41583_);
	}
}
