// Stand-in for the host (Minecraft 1.20.1): a world that can be changed and can schedule ticks.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends LevelReader {
	/** scheduleTick for a block */
	void m_186460_(BlockPos pos, Block block, int delay);

	/** scheduleTick for a fluid */
	void m_186469_(BlockPos pos, Fluid fluid, int delay);

	/** setBlock; flags: 1 neighbours, 2 clients, 16 no shape updates. */
	boolean m_7731_(BlockPos pos, BlockState state, int flags);

	/** playSound */
	void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

	/** getServer: null on the client. */
	@Nullable
	MinecraftServer m_7654_();
}
