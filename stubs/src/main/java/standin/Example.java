// Stand-in for the host: the start. It does the game's part for a short run of the mod and prints what it sees.
package standin;

import com.lowdragmc.shimmer.client.light.LightManager;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import net.pelvorio.neonlight.NeonLightMod;
import net.pelvorio.neonlight.init.NeonLightModBlocks;
import net.pelvorio.neonlight.world.inventory.NeonLightAlarmLightGUIMenu;
import net.pelvorio.neonlight.world.inventory.NeonLightGuiMenu;

public final class Example {
	private static Game game;

	private Example() {
	}

	public static void main(String[] args) {
		Loader.load(NeonLightMod.class, true);
		System.out.println("registered: " + ForgeRegistries.BLOCKS.getValues().size() + " blocks, " + ForgeRegistries.ITEMS.getValues().size() + " items, "
				+ ForgeRegistries.BLOCK_ENTITY_TYPES.getValues().size() + " block entity types, " + ForgeRegistries.MENU_TYPES.getKeys() + ", sounds "
				+ ForgeRegistries.SOUND_EVENTS.getKeys());
		game = Game.start();
		BlockPos tube = new BlockPos(0, 64, 0);
		BlockPos pane = new BlockPos(4, 64, 0);
		BlockPos alarm = new BlockPos(8, 64, 0);
		game.place(tube, NeonLightModBlocks.NEON_LIGHT_H_RED.get(), Direction.UP);
		game.place(pane, NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_CYAN.get(), Direction.NORTH);
		game.place(alarm, NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_ORANGE.get(), Direction.UP);
		game.level.m_7731_(pane.m_7494_(), Blocks.f_50330_.m_49966_(), 3);
		System.out.println("placed a tube, a pane light and an alarm; a redstone block powers the pane light");
		game.tick(20);
		show("after 20 ticks");

		game.use(tube);
		game.tick();
		show("tube right-clicked");

		game.use(pane);
		System.out.println("pane light right-clicked, the screen draws " + game.render());
		((Checkbox) NeonLightGuiMenu.guistate.get("checkbox:need_redstone")).m_5691_();
		game.minecraft.f_91080_.m_7933_(256, 0, 0);
		game.tick();
		System.out.println("need_redstone ticked and the screen closed: needredstone=" + game.level.m_7702_(pane).getPersistentData().m_128471_("needredstone"));
		game.level.m_7731_(pane.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
		game.tick(15);
		show("redstone block removed, 15 ticks");

		game.use(alarm);
		((Button) NeonLightAlarmLightGUIMenu.guistate.get("button:button_empty1")).m_5691_();
		((Checkbox) NeonLightAlarmLightGUIMenu.guistate.get("checkbox:active_sound")).m_5691_();
		System.out.println("alarm right-clicked, '-' pressed and active_sound ticked, the screen draws " + game.render());
		game.minecraft.f_91080_.m_7933_(256, 0, 0);
		game.level.playedSounds.clear();
		game.tick(60);
		show("60 more ticks");
		System.out.println("sounds played: " + game.level.playedSounds);
	}

	private static void show(String when) {
		System.out.println(when + ":");
		for (BlockPos pos : new BlockPos[] { new BlockPos(0, 64, 0), new BlockPos(4, 64, 0), new BlockPos(8, 64, 0) }) {
			BlockState state = game.level.m_8055_(pos);
			System.out.println("  " + ForgeRegistries.BLOCKS.getKey(state.m_60734_()) + " at " + pos + ": blockstate=" + state.m_61143_(state.m_60734_().m_49965_().m_61081_("blockstate"))
					+ ", light level " + state.m_60791_());
		}
		System.out.println("  shimmer lights: " + LightManager.INSTANCE.getLights());
	}
}
