// Stand-in for the host (Minecraft 1.20.1): the run's side of the game: a server with one level, a client level and one player.
package standin;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public final class Game {
	/** The running game, once started. */
	@Nullable
	public static Game current;

	public final MinecraftServer server;
	/** The server's overworld. */
	public final ServerLevel level;
	/** The client's copy of the overworld. */
	public final ClientLevel clientLevel;
	/** The player on the server, standing in the overworld. */
	public final ServerPlayer player;
	/** The client, with its own player in the client level. */
	public final Minecraft minecraft;

	private Game() {
		this.server = new MinecraftServer();
		this.level = server.m_129783_();
		this.clientLevel = new ClientLevel(Level.f_46428_);
		level.connectClient(clientLevel);
		this.player = new ServerPlayer(server, level);
		server.players().add(player);
		this.minecraft = new Minecraft();
		minecraft.f_91073_ = clientLevel;
		minecraft.f_91074_ = new LocalPlayer(minecraft, clientLevel);
	}

	/** Starts the game; the mod should be loaded first (standin.Loader.load), so its registries are filled. */
	public static Game start() {
		current = new Game();
		return current;
	}

	/** One server tick: ServerTickEvent START, the level's tick, then END. */
	public void tick() {
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
		level.tick();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++)
			tick();
	}

	/**
	 * The player places the block at pos by clicking {@code clickedFace} of the block behind it (the neighbour on
	 * the opposite side). Returns the state that stands there afterwards, or null when the block refused.
	 */
	@Nullable
	public BlockState place(BlockPos pos, Block block, Direction clickedFace) {
		BlockPos against = pos.m_121945_(clickedFace.m_122424_());
		Vec3 centre = Vec3.m_82512_(pos);
		Vec3 hitPoint = new Vec3(centre.f_82479_ - 0.5 * clickedFace.m_122429_(), centre.f_82480_ - 0.5 * clickedFace.m_122430_(),
				centre.f_82481_ - 0.5 * clickedFace.m_122431_());
		BlockHitResult hit = new BlockHitResult(hitPoint, clickedFace, against, false);
		BlockPlaceContext context = new BlockPlaceContext(level, player, InteractionHand.MAIN_HAND, new ItemStack(block), hit);
		BlockState state = block.m_5573_(context);
		if (state == null)
			return null;
		level.m_7731_(context.m_8083_(), state, 3);
		return level.m_8055_(pos);
	}

	/** The player right-clicks the block at pos (at its centre, from above). */
	public InteractionResult use(BlockPos pos) {
		BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
		return level.m_8055_(pos).m_60664_(level, player, InteractionHand.MAIN_HAND, hit);
	}

	/** The player breaks the block at pos: air is set (flags 3), then the block's destroy runs. */
	public void destroy(BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		if (level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3))
			state.m_60734_().m_6786_(level, pos, state);
	}

	/** An explosion at pos removes the block there: air is set (flags 3), then the block's wasExploded runs. */
	public void explode(BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		Explosion explosion = new Explosion(level, null, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 4.0f);
		if (level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3))
			state.m_60734_().m_7592_(level, pos, explosion);
	}

	/** The client draws its open screen once; returns what was drawn, or an empty list without a screen. */
	public List<String> render() {
		GuiGraphics graphics = new GuiGraphics();
		if (minecraft.f_91080_ != null)
			minecraft.f_91080_.m_88315_(graphics, 0, 0, 0);
		return graphics.drawn;
	}
}
