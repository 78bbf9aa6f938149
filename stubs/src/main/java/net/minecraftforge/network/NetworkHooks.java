// Stand-in for the host (Forge 47): opening a menu's screen from the server, with extra data for the client.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

import standin.ClientHooks;
import standin.Game;

public class NetworkHooks {
	/**
	 * Closes the player's open menu, makes the server menu (createMenu) and opens it; the position goes to the client
	 * as the extra data for the menu type's factory.
	 */
	public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
		if (player.m_9236_().f_46443_)
			return;
		if (player.f_36096_ != player.f_36095_)
			player.m_9230_();
		int id = player.nextContainerId();
		FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
		extraData.m_130064_(pos);
		AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
		if (menu == null)
			return;
		// There is no initMenu or PlayerContainerEvent.Open here, unlike Forge.
		player.f_36096_ = menu;
		if (Game.current != null)
			ClientHooks.openScreen(menu.m_6772_(), id, provider.m_5446_(), extraData);
	}
}
