// Stand-in for the host (Minecraft 1.20.1): where the server's menu opening reaches the client.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class ClientHooks {
	private ClientHooks() {
	}

	/** The server opened a menu: the client makes its menu from the type and the extra data, then its screen. */
	public static void openScreen(MenuType<?> type, int containerId, Component title, FriendlyByteBuf extraData) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft == null || minecraft.f_91074_ == null)
			return;
		LocalPlayer player = minecraft.f_91074_;
		AbstractContainerMenu menu = type.create(containerId, player.m_150109_(), extraData);
		Screen screen = MenuScreens.screenFor(type, menu, player.m_150109_(), title);
		if (screen == null)
			return;
		player.f_36096_ = menu;
		minecraft.m_91152_(screen);
	}
}
