package net.pelvorio.neonlight.world.inventory;

import java.util.HashMap;

import net.pelvorio.neonlight.NeonLightMod;
import net.pelvorio.neonlight.init.NeonLightModMenus;
import net.pelvorio.neonlight.procedures.NeonLightGuiThisGUIIsClosedProcedure;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Menu of a light's settings GUI, bound to the block position the server sends when it opens.
 */
public class NeonLightAlarmLightGUIMenu extends AbstractContainerMenu {
	/** The screen's widgets, read by the close procedure. Shared by every open copy. */
	public final static HashMap<String, Object> guistate = new HashMap<>();
	public final Level world;
	public final Player entity;
	public int x, y, z;

	public NeonLightAlarmLightGUIMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
		super(NeonLightModMenus.NEON_LIGHT_ALARM_LIGHT_GUI.get(), id);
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
		// The sound box is saved the same way, one server tick later, on the light this GUI was
		// opened on; a missing box counts as unticked.
		NeonLightMod.queueServerWork(1, () -> {
			if (!world.m_5776_()) {
				BlockPos _bp = BlockPos.m_274561_(x, y, z);
				BlockEntity _blockEntity = world.m_7702_(_bp);
				BlockState _bs = world.m_8055_(_bp);
				if (_blockEntity != null)
					_blockEntity.getPersistentData().m_128379_("activesound", guistate.get("checkbox:active_sound") instanceof Checkbox _checkbox && _checkbox.m_93840_());
				world.m_7260_(_bp, _bs, _bs, 3);
			}
		});
	}
}
