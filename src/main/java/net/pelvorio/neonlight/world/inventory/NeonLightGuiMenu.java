package net.pelvorio.neonlight.world.inventory;

import java.util.HashMap;

import net.pelvorio.neonlight.init.NeonLightModMenus;
import net.pelvorio.neonlight.procedures.NeonLightGuiThisGUIIsClosedProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Menu of a light's settings GUI, bound to the block position the server sends when it opens.
 */
public class NeonLightGuiMenu extends AbstractContainerMenu {
	/** The screen's widgets, read by the close procedure. Shared by every open copy. */
	public final static HashMap<String, Object> guistate = new HashMap<>();
	public final Level world;
	public final Player entity;
	public int x, y, z;

	public NeonLightGuiMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
		super(NeonLightModMenus.NEON_LIGHT_GUI.get(), id);
		this.entity = inv.f_35978_;
		this.world = inv.f_35978_.m_9236_();
		if (extraData != null) {
			BlockPos pos = extraData.m_130135_();
			this.x = pos.m_123341_();
			this.y = pos.m_123342_();
			this.z = pos.m_123343_();
		}
	}

	@Override
	public boolean m_6875_(Player player) {
		return true;
	}

	@Override
	public ItemStack m_7648_(Player playerIn, int index) {
		return ItemStack.f_41583_;
	}

	@Override
	public void m_6877_(Player playerIn) {
		super.m_6877_(playerIn);
		NeonLightGuiThisGUIIsClosedProcedure.execute(world, x, y, z, guistate);
	}
}
