/*
 * Runs on right-click of the panel light: it stores the clicked coordinates in the shared map
 * variables and opens the main light GUI for a server-side player. The menu is built with the same
 * block position, so whatever reads the map variables or the menu's buffer points to the clicked
 * block.
 */
package net.pelvorio.neonlight.procedures;

import io.netty.buffer.Unpooled;

import net.pelvorio.neonlight.network.NeonLightModVariables;
import net.pelvorio.neonlight.world.inventory.NeonLightGuiMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.network.NetworkHooks;

public class NeonLightPanelLightOnBlockRightClickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		// A null entity ends the call before anything is written, so the shared coordinates stay
		// as they were.
		if (entity == null)
			return;
		// The target block is recorded world-wide so the GUI can read its settings when it opens.
		// Every player shares one slot, so concurrent users overwrite each other.
		NeonLightModVariables.MapVariables.get(world).NeonLight_x = x;
		// Each coordinate is synced on its own, so clients see three updates, and for a moment
		// part of the position can be new while the rest is still old.
		NeonLightModVariables.MapVariables.get(world).syncData(world);
		NeonLightModVariables.MapVariables.get(world).NeonLight_y = y;
		NeonLightModVariables.MapVariables.get(world).syncData(world);
		NeonLightModVariables.MapVariables.get(world).NeonLight_z = z;
		NeonLightModVariables.MapVariables.get(world).syncData(world);
		// A ServerPlayer is required to open a screen, so on the client side only the coordinates
		// are written.
		if (entity instanceof ServerPlayer _ent) {
			// The same BlockPos goes into the menu's buffer and into NetworkHooks.openScreen,
			// which keeps the client-side menu on the same block.
			BlockPos _bpos = BlockPos.m_274561_(x, y, z);
			NetworkHooks.openScreen((ServerPlayer) _ent, new MenuProvider() {
				@Override
				public Component m_5446_() {
					// A literal text title, not a translation key.
					return Component.m_237113_("NeonLightGui");
				}

				@Override
				public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
					// A new buffer carrying _bpos is handed to NeonLightGuiMenu each time this
					// menu is built.
					return new NeonLightGuiMenu(id, inventory, new FriendlyByteBuf(Unpooled.buffer()).m_130064_(_bpos));
				}
			}, _bpos);
		}
	}
}
