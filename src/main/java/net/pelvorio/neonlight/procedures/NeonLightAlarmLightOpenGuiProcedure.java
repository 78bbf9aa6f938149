/*
 * Records the clicked coordinates in the world-wide map variables, then opens the alarm light menu
 * for a server-side player. The stored x, y, z let the menu find its block later, and the same
 * position is sent with the screen request.
 */
package net.pelvorio.neonlight.procedures;

import io.netty.buffer.Unpooled;

import net.pelvorio.neonlight.network.NeonLightModVariables;
import net.pelvorio.neonlight.world.inventory.NeonLightAlarmLightGUIMenu;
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

public class NeonLightAlarmLightOpenGuiProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		// With no entity there is nobody to show a screen to, so nothing is recorded either.
		if (entity == null)
			return;
		// Each coordinate is synced right after it is set, so clients receive three updates in a
		// row rather than one.
		NeonLightModVariables.MapVariables.get(world).NeonLight_x = x;
		NeonLightModVariables.MapVariables.get(world).syncData(world);
		NeonLightModVariables.MapVariables.get(world).NeonLight_y = y;
		NeonLightModVariables.MapVariables.get(world).syncData(world);
		NeonLightModVariables.MapVariables.get(world).NeonLight_z = z;
		NeonLightModVariables.MapVariables.get(world).syncData(world);
		// Only a ServerPlayer can be sent a screen, so a client-side call stores the coordinates
		// but opens nothing.
		if (entity instanceof ServerPlayer _ent) {
			// The double coordinates become one block position, used both for the menu's buffer
			// and for the request to open the screen.
			BlockPos _bpos = BlockPos.m_274561_(x, y, z);
			NetworkHooks.openScreen((ServerPlayer) _ent, new MenuProvider() {
				@Override
				public Component m_5446_() {
					return Component.m_237113_("NeonLightAlarmLightGUI");
				}

				@Override
				public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
					// The menu gets a fresh buffer with _bpos written through m_130064_, so it is
					// built with the same block position the screen was opened for.
					return new NeonLightAlarmLightGUIMenu(id, inventory, new FriendlyByteBuf(Unpooled.buffer()).m_130064_(_bpos));
				}
			}, _bpos);
		}
	}
}
