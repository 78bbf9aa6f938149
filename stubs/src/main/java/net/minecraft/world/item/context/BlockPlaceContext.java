// Stand-in for the host (Minecraft 1.20.1): a player placing a block against the face of another.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
	public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
		super(level, player, hand, itemStack, hitResult);
	}

	/** getClickedPos: the space in front of the clicked face, where the block goes. */
	public BlockPos m_8083_() {
		// Unlike the game, never the clicked replaceable block.
		return hitResult().m_82425_().m_121945_(m_43719_());
	}
}
