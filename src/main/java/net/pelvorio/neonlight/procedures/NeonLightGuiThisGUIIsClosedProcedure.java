/*
 * Saves the state of the GUI's need_redstone checkbox onto the block entity at the given
 * coordinates, one tick after the call. The two branches differ only in the value they write, true
 * or false, and each then calls m_7260_ at that position.
 */
package net.pelvorio.neonlight.procedures;

import java.util.HashMap;

import net.pelvorio.neonlight.NeonLightMod;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class NeonLightGuiThisGUIIsClosedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, HashMap guistate) {
		// A null state map means there is no checkbox to read, so nothing is queued.
		if (guistate == null)
			return;
		// This runs one tick later on the server, on the light this GUI was opened on.
		NeonLightMod.queueServerWork(1, () -> {
			// If the map has no checkbox:need_redstone entry, the test is false, so the else
			// branch stores false.
			if ((guistate.containsKey("checkbox:need_redstone") ? ((Checkbox) guistate.get("checkbox:need_redstone")).m_93840_() : false) == true) {
				// The write is skipped whenever world.m_5776_() is true.
				if (!world.m_5776_()) {
					BlockPos _bp = BlockPos.m_274561_(x, y, z);
					BlockEntity _blockEntity = world.m_7702_(_bp);
					BlockState _bs = world.m_8055_(_bp);
					// A position with no block entity gets no flag, but m_7260_ is still called.
					if (_blockEntity != null)
						_blockEntity.getPersistentData().m_128379_("needredstone", true);
					// The same state is passed as both old and new with flag 3, since only the
					// block entity's data changed.
					if (world instanceof Level _level)
						_level.m_7260_(_bp, _bs, _bs, 3);
				}
			} else {
				if (!world.m_5776_()) {
					BlockPos _bp = BlockPos.m_274561_(x, y, z);
					BlockEntity _blockEntity = world.m_7702_(_bp);
					BlockState _bs = world.m_8055_(_bp);
					if (_blockEntity != null)
						_blockEntity.getPersistentData().m_128379_("needredstone", false);
					if (world instanceof Level _level)
						_level.m_7260_(_bp, _bs, _bs, 3);
				}
			}
		});
	}
}
