/*
 * Registers the mod's items with Forge under the "neon_light" namespace. There are eighteen
 * standalone tube items, each built from its own item class, plus a plain BlockItem for each block
 * referenced from NeonLightModBlocks: horizontal and vertical tubes, alarm lights, panes and
 * redstone lamps. Each public static field holds a RegistryObject handle that is created while the
 * class initializes. The Item instances themselves are built later, by the suppliers handed to
 * REGISTRY, when Forge fires the item registry event. Until that event, get() on these fields
 * yields no item.
 */
package net.pelvorio.neonlight.init;

import net.pelvorio.neonlight.item.NeonLightTubeBlackItem;
import net.pelvorio.neonlight.item.NeonLightTubeBlueItem;
import net.pelvorio.neonlight.item.NeonLightTubeBrownItem;
import net.pelvorio.neonlight.item.NeonLightTubeCyanItem;
import net.pelvorio.neonlight.item.NeonLightTubeGrayItem;
import net.pelvorio.neonlight.item.NeonLightTubeGreenItem;
import net.pelvorio.neonlight.item.NeonLightTubeLightBlueItem;
import net.pelvorio.neonlight.item.NeonLightTubeLightGrayItem;
import net.pelvorio.neonlight.item.NeonLightTubeLimeItem;
import net.pelvorio.neonlight.item.NeonLightTubeMagentaItem;
import net.pelvorio.neonlight.item.NeonLightTubeNoneItem;
import net.pelvorio.neonlight.item.NeonLightTubeOrangeItem;
import net.pelvorio.neonlight.item.NeonLightTubePinkItem;
import net.pelvorio.neonlight.item.NeonLightTubePurpleItem;
import net.pelvorio.neonlight.item.NeonLightTubeRedItem;
import net.pelvorio.neonlight.item.NeonLightTubeTintedItem;
import net.pelvorio.neonlight.item.NeonLightTubeWhiteItem;
import net.pelvorio.neonlight.item.NeonLightTubeYellowItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Static holder only, and nothing in it creates an instance. All of its work happens in the static
 * field initializers, which Java runs top to bottom the first time the class is touched.
 */
public class NeonLightModItems {

	/**
	 * Every field below uses this, so it must stay the first declaration. Static initializers run
	 * in textual order, and a block(...) call placed above it would see REGISTRY still null and
	 * throw NullPointerException during class loading. Entries become real items only once this
	 * register is attached to the mod event bus; until then each RegistryObject is an id with no
	 * value. For example, the name "neon_light_tube_pink" becomes the id
	 * neon_light:neon_light_tube_pink.
	 */
	public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "neon_light");
	/**
	 * Tube items use their own item classes rather than BlockItem. The supplier delays the
	 * constructor call until the registry event, so any setup in those classes runs at
	 * registration time, not at class load. DeferredRegister throws IllegalArgumentException when
	 * the same name is registered twice. Each string here must therefore be unique across the
	 * whole class, including the names produced by block(...).
	 */
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_NONE = REGISTRY.register("neon_light_tube_none", () -> new NeonLightTubeNoneItem());
	/**
	 * Reading NeonLightModBlocks.NEON_LIGHT_H_NONE here forces that class to initialize first, so
	 * its RegistryObject fields must already be assigned when this line runs. The block itself is
	 * still unregistered at this point; it is fetched only later, inside the helper's supplier.
	 */
	public static final RegistryObject<Item> NEON_LIGHT_H_NONE = block(NeonLightModBlocks.NEON_LIGHT_H_NONE);
	public static final RegistryObject<Item> NEON_LIGHT_V_NONE = block(NeonLightModBlocks.NEON_LIGHT_V_NONE);
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_PINK = REGISTRY.register("neon_light_tube_pink", () -> new NeonLightTubePinkItem());
	public static final RegistryObject<Item> NEON_LIGHT_H_PINK = block(NeonLightModBlocks.NEON_LIGHT_H_PINK);
	public static final RegistryObject<Item> NEON_LIGHT_V_PINK = block(NeonLightModBlocks.NEON_LIGHT_V_PINK);
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_CYAN = REGISTRY.register("neon_light_tube_cyan", () -> new NeonLightTubeCyanItem());
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_BLACK = REGISTRY.register("neon_light_tube_black", () -> new NeonLightTubeBlackItem());
	
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_BLUE = REGISTRY.register("neon_light_tube_blue", () -> new NeonLightTubeBlueItem());
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_BROWN = REGISTRY.register("neon_light_tube_brown", () -> new NeonLightTubeBrownItem());
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_GRAY = REGISTRY.register("neon_light_tube_gray", () -> new NeonLightTubeGrayItem());
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_GREEN = REGISTRY.register("neon_light_tube_green", () -> new NeonLightTubeGreenItem());
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_LIGHT_BLUE = REGISTRY.register("neon_light_tube_light_blue", () -> new NeonLightTubeLightBlueItem());
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_LIGHT_GRAY = REGISTRY.register("neon_light_tube_light_gray", () -> new NeonLightTubeLightGrayItem());
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_LIME = REGISTRY.register("neon_light_tube_lime", () -> new NeonLightTubeLimeItem());
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_MAGENTA = REGISTRY.register("neon_light_tube_magenta", () -> new NeonLightTubeMagentaItem());
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_ORANGE = REGISTRY.register("neon_light_tube_orange", () -> new NeonLightTubeOrangeItem());
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_PURPLE = REGISTRY.register("neon_light_tube_purple", () -> new NeonLightTubePurpleItem());
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_RED = REGISTRY.register("neon_light_tube_red", () -> new NeonLightTubeRedItem());
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_TINTED = REGISTRY.register("neon_light_tube_tinted", () -> new NeonLightTubeTintedItem());
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_YELLOW = REGISTRY.register("neon_light_tube_yellow", () -> new NeonLightTubeYellowItem());
	public static final RegistryObject<Item> NEON_LIGHT_TUBE_WHITE = REGISTRY.register("neon_light_tube_white", () -> new NeonLightTubeWhiteItem());
	
	
	
	/**
	 * Horizontal and vertical block items for the remaining colours, one pair per colour, each
	 * pointing at the block field of the same name. Together with the none and pink pairs above,
	 * this gives 36 items covering the same 18 colours as the tube items.
	 */
	public static final RegistryObject<Item> NEON_LIGHT_H_CYAN = block(NeonLightModBlocks.NEON_LIGHT_H_CYAN);
	public static final RegistryObject<Item> NEON_LIGHT_V_CYAN = block(NeonLightModBlocks.NEON_LIGHT_V_CYAN);
	public static final RegistryObject<Item> NEON_LIGHT_H_BLACK = block(NeonLightModBlocks.NEON_LIGHT_H_BLACK);
	public static final RegistryObject<Item> NEON_LIGHT_V_BLACK = block(NeonLightModBlocks.NEON_LIGHT_V_BLACK);
	
	
	
	public static final RegistryObject<Item> NEON_LIGHT_H_BLUE = block(NeonLightModBlocks.NEON_LIGHT_H_BLUE);
	public static final RegistryObject<Item> NEON_LIGHT_V_BLUE = block(NeonLightModBlocks.NEON_LIGHT_V_BLUE);
	public static final RegistryObject<Item> NEON_LIGHT_H_BROWN = block(NeonLightModBlocks.NEON_LIGHT_H_BROWN);
	public static final RegistryObject<Item> NEON_LIGHT_V_BROWN = block(NeonLightModBlocks.NEON_LIGHT_V_BROWN);
	public static final RegistryObject<Item> NEON_LIGHT_H_GRAY = block(NeonLightModBlocks.NEON_LIGHT_H_GRAY);
	public static final RegistryObject<Item> NEON_LIGHT_V_GRAY = block(NeonLightModBlocks.NEON_LIGHT_V_GRAY);
	public static final RegistryObject<Item> NEON_LIGHT_H_GREEN = block(NeonLightModBlocks.NEON_LIGHT_H_GREEN);
	public static final RegistryObject<Item> NEON_LIGHT_V_GREEN = block(NeonLightModBlocks.NEON_LIGHT_V_GREEN);
	public static final RegistryObject<Item> NEON_LIGHT_H_LIGHT_BLUE = block(NeonLightModBlocks.NEON_LIGHT_H_LIGHT_BLUE);
	public static final RegistryObject<Item> NEON_LIGHT_V_LIGHT_BLUE = block(NeonLightModBlocks.NEON_LIGHT_V_LIGHT_BLUE);
	public static final RegistryObject<Item> NEON_LIGHT_H_LIGHT_GRAY = block(NeonLightModBlocks.NEON_LIGHT_H_LIGHT_GRAY);
	public static final RegistryObject<Item> NEON_LIGHT_V_LIGHT_GRAY = block(NeonLightModBlocks.NEON_LIGHT_V_LIGHT_GRAY);
	public static final RegistryObject<Item> NEON_LIGHT_H_LIME = block(NeonLightModBlocks.NEON_LIGHT_H_LIME);
	public static final RegistryObject<Item> NEON_LIGHT_V_LIME = block(NeonLightModBlocks.NEON_LIGHT_V_LIME);
	public static final RegistryObject<Item> NEON_LIGHT_H_MAGENTA = block(NeonLightModBlocks.NEON_LIGHT_H_MAGENTA);
	public static final RegistryObject<Item> NEON_LIGHT_V_MAGENTA = block(NeonLightModBlocks.NEON_LIGHT_V_MAGENTA);
	public static final RegistryObject<Item> NEON_LIGHT_H_ORANGE = block(NeonLightModBlocks.NEON_LIGHT_H_ORANGE);
	public static final RegistryObject<Item> NEON_LIGHT_V_ORANGE = block(NeonLightModBlocks.NEON_LIGHT_V_ORANGE);
	public static final RegistryObject<Item> NEON_LIGHT_H_PURPLE = block(NeonLightModBlocks.NEON_LIGHT_H_PURPLE);
	public static final RegistryObject<Item> NEON_LIGHT_V_PURPLE = block(NeonLightModBlocks.NEON_LIGHT_V_PURPLE);
	public static final RegistryObject<Item> NEON_LIGHT_H_RED = block(NeonLightModBlocks.NEON_LIGHT_H_RED);
	public static final RegistryObject<Item> NEON_LIGHT_V_RED = block(NeonLightModBlocks.NEON_LIGHT_V_RED);
	public static final RegistryObject<Item> NEON_LIGHT_H_TINTED = block(NeonLightModBlocks.NEON_LIGHT_H_TINTED);
	public static final RegistryObject<Item> NEON_LIGHT_V_TINTED = block(NeonLightModBlocks.NEON_LIGHT_V_TINTED);
	public static final RegistryObject<Item> NEON_LIGHT_H_YELLOW = block(NeonLightModBlocks.NEON_LIGHT_H_YELLOW);
	public static final RegistryObject<Item> NEON_LIGHT_V_YELLOW = block(NeonLightModBlocks.NEON_LIGHT_V_YELLOW);
	public static final RegistryObject<Item> NEON_LIGHT_H_WHITE = block(NeonLightModBlocks.NEON_LIGHT_H_WHITE);
	public static final RegistryObject<Item> NEON_LIGHT_V_WHITE = block(NeonLightModBlocks.NEON_LIGHT_V_WHITE);
	
	/**
	 * Alarm light block items, one for each of the 18 tube colours, with red first and the rest
	 * below. Each item name comes from its block's id, so renaming a block in NeonLightModBlocks
	 * also renames its item and changes the item id stored in saved worlds.
	 */
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_RED = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_RED);
	
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_NONE = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_NONE);
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_PINK = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_PINK);
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_CYAN = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_CYAN);
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_BLACK = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_BLACK);
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_BLUE = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_BLUE);
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_BROWN = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_BROWN);
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_GRAY = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_GRAY);
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_GREEN = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_GREEN);
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_LIGHT_GRAY = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_LIGHT_GRAY);
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_LIGHT_BLUE = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_LIGHT_BLUE);
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_LIME = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_LIME);
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_MAGENTA = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_MAGENTA);
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_ORANGE = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_ORANGE);
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_PURPLE = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_PURPLE);
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_TINTED = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_TINTED);
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_YELLOW = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_YELLOW);
	public static final RegistryObject<Item> NEON_LIGHT_ALARM_LIGHT_WHITE = block(NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_WHITE);
	
	// === Rejestracja NEON_LIGHT_PANE ===
	// === NEON LIGHT PANE BLOCK ITEMS ===
	public static final RegistryObject<Item> NEON_LIGHT_PANE_LIGHT_RED = block(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_RED);
	/**
	 * Pane block items in sixteen colours, with no none or tinted variant in this set. They are
	 * built by the same helper as every other block item, so they share its default properties.
	 */
	public static final RegistryObject<Item> NEON_LIGHT_PANE_LIGHT_BLACK = block(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_BLACK);
	public static final RegistryObject<Item> NEON_LIGHT_PANE_LIGHT_PINK = block(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_PINK);
	public static final RegistryObject<Item> NEON_LIGHT_PANE_LIGHT_CYAN = block(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_CYAN);
	public static final RegistryObject<Item> NEON_LIGHT_PANE_LIGHT_BLUE = block(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_BLUE);
	public static final RegistryObject<Item> NEON_LIGHT_PANE_LIGHT_BROWN = block(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_BROWN);
	public static final RegistryObject<Item> NEON_LIGHT_PANE_LIGHT_GREEN = block(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_GREEN);
	public static final RegistryObject<Item> NEON_LIGHT_PANE_LIGHT_LIGHT_BLUE = block(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_LIGHT_BLUE);
	public static final RegistryObject<Item> NEON_LIGHT_PANE_LIGHT_LIGHT_GRAY = block(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_LIGHT_GRAY);
	public static final RegistryObject<Item> NEON_LIGHT_PANE_LIGHT_LIME = block(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_LIME);
	public static final RegistryObject<Item> NEON_LIGHT_PANE_LIGHT_MAGENTA = block(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_MAGENTA);
	public static final RegistryObject<Item> NEON_LIGHT_PANE_LIGHT_ORANGE = block(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_ORANGE);
	public static final RegistryObject<Item> NEON_LIGHT_PANE_LIGHT_PURPLE = block(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_PURPLE);
	public static final RegistryObject<Item> NEON_LIGHT_PANE_LIGHT_YELLOW = block(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_YELLOW);
	public static final RegistryObject<Item> NEON_LIGHT_PANE_LIGHT_WHITE = block(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_WHITE);
	public static final RegistryObject<Item> NEON_LIGHT_PANE_LIGHT_GRAY = block(NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_GRAY);
	
	// === Rejestracje dla NEON_LIGHT_REDSTONE_LAMP ===
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_GRAY = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_GRAY);
	/**
	 * Redstone lamp block items in seventeen colours: every tube colour except none. Each item is
	 * a plain BlockItem, so it adds no behaviour beyond placing its block.
	 */
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_WHITE = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_WHITE);
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_YELLOW = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_YELLOW);
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_TINTED = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_TINTED);
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_RED = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_RED);
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_PURPLE = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_PURPLE);
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_ORANGE = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_ORANGE);
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_MAGENTA = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_MAGENTA);
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_LIME = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_LIME);
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_LIGHT_GRAY = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_LIGHT_GRAY);
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_LIGHT_BLUE = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_LIGHT_BLUE);
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_GREEN = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_GREEN);
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_BROWN = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_BROWN);
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_BLUE = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_BLUE);
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_BLACK = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_BLACK);
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_CYAN = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_CYAN);
	public static final RegistryObject<Item> NEON_LIGHT_REDSTONE_LAMP_PINK = block(NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_PINK);
	
	
	
	
	// Pomocnicza metoda do rejestracji BlockItemów
	private static RegistryObject<Item> block(RegistryObject<Block> block) {
		// The item's registry name is taken from block.getId() through m_135815_, so it follows
		// whatever name the block was registered under, and a clash with a name already used here
		// throws as soon as register is called. getId() can be read right away because a
		// RegistryObject carries its id before it holds a value. block.get() runs only inside the
		// supplier, because calling it directly at class load would fail while the block is not
		// yet registered. A fresh Item.Properties with default settings is made for each item,
		// giving a stack size of 64 and no durability.
		return REGISTRY.register(block.getId().m_135815_(), () -> new BlockItem(block.get(), new Item.Properties()));
	}

}
