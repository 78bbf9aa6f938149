/*
 * Declares the mod's blocks under the "neon_light" namespace and queues each one on a Forge
 * deferred register instead of creating blocks while the class loads. Each public constant pairs a
 * registry path with a supplier that builds its block class. The RegistryObject returned for each
 * path is the handle other code uses to reach the finished block. Nothing is built while this
 * class initialises. The suppliers run only after REGISTRY is attached to a mod event bus and the
 * block registry event fires. The entries form four families: the H and V pairs, alarm lights,
 * pane lights and redstone lamps, each covering a set of colour suffixes.
 */
package net.pelvorio.neonlight.init;

import net.pelvorio.neonlight.block.NeonLightAlarmLightBlackBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightBlueBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightBrownBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightCyanBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightGrayBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightGreenBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightLightBlueBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightLightGrayBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightLimeBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightMagentaBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightNoneBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightOrangeBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightPinkBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightPurpleBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightRedBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightTintedBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightWhiteBlock;
import net.pelvorio.neonlight.block.NeonLightAlarmLightYellowBlock;
import net.pelvorio.neonlight.block.NeonLightHBlackBlock;
import net.pelvorio.neonlight.block.NeonLightHBlueBlock;
import net.pelvorio.neonlight.block.NeonLightHBrownBlock;
import net.pelvorio.neonlight.block.NeonLightHCyanBlock;
import net.pelvorio.neonlight.block.NeonLightHGrayBlock;
import net.pelvorio.neonlight.block.NeonLightHGreenBlock;
import net.pelvorio.neonlight.block.NeonLightHLightBlueBlock;
import net.pelvorio.neonlight.block.NeonLightHLightGrayBlock;
import net.pelvorio.neonlight.block.NeonLightHLimeBlock;
import net.pelvorio.neonlight.block.NeonLightHMagentaBlock;
import net.pelvorio.neonlight.block.NeonLightHNoneBlock;
import net.pelvorio.neonlight.block.NeonLightHOrangeBlock;
import net.pelvorio.neonlight.block.NeonLightHPinkBlock;
import net.pelvorio.neonlight.block.NeonLightHPurpleBlock;
import net.pelvorio.neonlight.block.NeonLightHRedBlock;
import net.pelvorio.neonlight.block.NeonLightHTintedBlock;
import net.pelvorio.neonlight.block.NeonLightHWhiteBlock;
import net.pelvorio.neonlight.block.NeonLightHYellowBlock;
import net.pelvorio.neonlight.block.NeonLightPaneLightBlackBlock;
import net.pelvorio.neonlight.block.NeonLightPaneLightBlueBlock;
import net.pelvorio.neonlight.block.NeonLightPaneLightBrownBlock;
import net.pelvorio.neonlight.block.NeonLightPaneLightCyanBlock;
import net.pelvorio.neonlight.block.NeonLightPaneLightGrayBlock;
import net.pelvorio.neonlight.block.NeonLightPaneLightGreenBlock;
import net.pelvorio.neonlight.block.NeonLightPaneLightLightBlueBlock;
import net.pelvorio.neonlight.block.NeonLightPaneLightLightGrayBlock;
import net.pelvorio.neonlight.block.NeonLightPaneLightLimeBlock;
import net.pelvorio.neonlight.block.NeonLightPaneLightMagentaBlock;
import net.pelvorio.neonlight.block.NeonLightPaneLightOrangeBlock;
import net.pelvorio.neonlight.block.NeonLightPaneLightPinkBlock;
import net.pelvorio.neonlight.block.NeonLightPaneLightPurpleBlock;
import net.pelvorio.neonlight.block.NeonLightPaneLightRedBlock;
import net.pelvorio.neonlight.block.NeonLightPaneLightWhiteBlock;
import net.pelvorio.neonlight.block.NeonLightPaneLightYellowBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampBlackBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampBlueBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampBrownBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampCyanBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampGrayBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampGreenBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampLightBlueBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampLightGrayBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampLimeBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampMagentaBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampOrangeBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampPinkBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampPurpleBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampRedBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampTintedBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampWhiteBlock;
import net.pelvorio.neonlight.block.NeonLightRedstoneLampYellowBlock;
import net.pelvorio.neonlight.block.NeonLightVBlackBlock;
import net.pelvorio.neonlight.block.NeonLightVBlueBlock;
import net.pelvorio.neonlight.block.NeonLightVBrownBlock;
import net.pelvorio.neonlight.block.NeonLightVCyanBlock;
import net.pelvorio.neonlight.block.NeonLightVGrayBlock;
import net.pelvorio.neonlight.block.NeonLightVGreenBlock;
import net.pelvorio.neonlight.block.NeonLightVLightBlueBlock;
import net.pelvorio.neonlight.block.NeonLightVLightGrayBlock;
import net.pelvorio.neonlight.block.NeonLightVLimeBlock;
import net.pelvorio.neonlight.block.NeonLightVMagentaBlock;
import net.pelvorio.neonlight.block.NeonLightVNoneBlock;
import net.pelvorio.neonlight.block.NeonLightVOrangeBlock;
import net.pelvorio.neonlight.block.NeonLightVPinkBlock;
import net.pelvorio.neonlight.block.NeonLightVPurpleBlock;
import net.pelvorio.neonlight.block.NeonLightVRedBlock;
import net.pelvorio.neonlight.block.NeonLightVTintedBlock;
import net.pelvorio.neonlight.block.NeonLightVWhiteBlock;
import net.pelvorio.neonlight.block.NeonLightVYellowBlock;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state, all created when the class first loads, with the field initialisers
 * running top to bottom. Loading it once queues all 87 entries below, and loading it again does
 * not re-run them.
 */
public class NeonLightModBlocks {
	/**
	 * Must stay the first field, because every initialiser below calls REGISTRY.register and Java
	 * runs them in textual order. Moving this declaration lower makes the simple-name forward
	 * references a compile error. The second argument is the namespace, so the path
	 * "neon_light_h_none" becomes the id neon_light:neon_light_h_none. Entries are only queued
	 * here. Until REGISTRY is registered on the mod event bus, no block reaches
	 * ForgeRegistries.BLOCKS, and calling get() on any constant fails because the object is not
	 * yet present.
	 */
	public static final DeferredRegister<Block> REGISTRY = DeferredRegister.create(ForgeRegistries.BLOCKS, "neon_light");
	/**
	 * Every constant below has the same shape. The path string is the id used by save data,
	 * commands and resource files. The lambda is a Supplier, so the block instance is built during
	 * the registry event rather than here. A path must be unique within REGISTRY, since
	 * DeferredRegister rejects a second entry under the same name. It must also use only
	 * characters a ResourceLocation accepts, or class initialisation fails. Renaming a path
	 * changes the id, so blocks saved under the old id no longer map to this entry.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_H_NONE = REGISTRY.register("neon_light_h_none", () -> new NeonLightHNoneBlock());
	/**
	 * The H and V constants come in pairs, one pair per suffix. The two paths in a pair differ
	 * only in the single letter after neon_light_.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_V_NONE = REGISTRY.register("neon_light_v_none", () -> new NeonLightVNoneBlock());
	/**
	 * The H/V pairs use 18 suffixes: none, tinted and sixteen named colours. The order of these
	 * lines only sets the insertion order into REGISTRY. No constant depends on its position,
	 * because each is bound to its own path.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_H_PINK = REGISTRY.register("neon_light_h_pink", () -> new NeonLightHPinkBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_PINK = REGISTRY.register("neon_light_v_pink", () -> new NeonLightVPinkBlock());
	public static final RegistryObject<Block> NEON_LIGHT_H_CYAN = REGISTRY.register("neon_light_h_cyan", () -> new NeonLightHCyanBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_CYAN = REGISTRY.register("neon_light_v_cyan", () -> new NeonLightVCyanBlock());
	/**
	 * Each constant is typed RegistryObject<Block>, not the concrete block class. Code that needs
	 * behaviour specific to a class such as NeonLightHBlackBlock must cast the result of get().
	 */
	public static final RegistryObject<Block> NEON_LIGHT_H_BLACK = REGISTRY.register("neon_light_h_black", () -> new NeonLightHBlackBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_BLACK = REGISTRY.register("neon_light_v_black", () -> new NeonLightVBlackBlock());
	public static final RegistryObject<Block> NEON_LIGHT_H_BLUE = REGISTRY.register("neon_light_h_blue", () -> new NeonLightHBlueBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_BLUE = REGISTRY.register("neon_light_v_blue", () -> new NeonLightVBlueBlock());
	public static final RegistryObject<Block> NEON_LIGHT_H_BROWN = REGISTRY.register("neon_light_h_brown", () -> new NeonLightHBrownBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_BROWN = REGISTRY.register("neon_light_v_brown", () -> new NeonLightVBrownBlock());
	public static final RegistryObject<Block> NEON_LIGHT_H_GRAY = REGISTRY.register("neon_light_h_gray", () -> new NeonLightHGrayBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_GRAY = REGISTRY.register("neon_light_v_gray", () -> new NeonLightVGrayBlock());
	public static final RegistryObject<Block> NEON_LIGHT_H_GREEN = REGISTRY.register("neon_light_h_green", () -> new NeonLightHGreenBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_GREEN = REGISTRY.register("neon_light_v_green", () -> new NeonLightVGreenBlock());
	/**
	 * light_blue comes before light_gray in the H/V pairs. The alarm-light family lists them the
	 * other way round, which is harmless since each entry is keyed by its own path.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_H_LIGHT_BLUE = REGISTRY.register("neon_light_h_light_blue", () -> new NeonLightHLightBlueBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_LIGHT_BLUE = REGISTRY.register("neon_light_v_light_blue", () -> new NeonLightVLightBlueBlock());
	public static final RegistryObject<Block> NEON_LIGHT_H_LIGHT_GRAY = REGISTRY.register("neon_light_h_light_gray", () -> new NeonLightHLightGrayBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_LIGHT_GRAY = REGISTRY.register("neon_light_v_light_gray", () -> new NeonLightVLightGrayBlock());
	public static final RegistryObject<Block> NEON_LIGHT_H_LIME = REGISTRY.register("neon_light_h_lime", () -> new NeonLightHLimeBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_LIME = REGISTRY.register("neon_light_v_lime", () -> new NeonLightVLimeBlock());
	public static final RegistryObject<Block> NEON_LIGHT_H_MAGENTA = REGISTRY.register("neon_light_h_magenta", () -> new NeonLightHMagentaBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_MAGENTA = REGISTRY.register("neon_light_v_magenta", () -> new NeonLightVMagentaBlock());
	public static final RegistryObject<Block> NEON_LIGHT_H_ORANGE = REGISTRY.register("neon_light_h_orange", () -> new NeonLightHOrangeBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_ORANGE = REGISTRY.register("neon_light_v_orange", () -> new NeonLightVOrangeBlock());
	public static final RegistryObject<Block> NEON_LIGHT_H_PURPLE = REGISTRY.register("neon_light_h_purple", () -> new NeonLightHPurpleBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_PURPLE = REGISTRY.register("neon_light_v_purple", () -> new NeonLightVPurpleBlock());
	public static final RegistryObject<Block> NEON_LIGHT_H_RED = REGISTRY.register("neon_light_h_red", () -> new NeonLightHRedBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_RED = REGISTRY.register("neon_light_v_red", () -> new NeonLightVRedBlock());
	/**
	 * tinted is one of the two suffixes that are not among the sixteen named colours. Unlike none,
	 * it also appears in the redstone-lamp family further down.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_H_TINTED = REGISTRY.register("neon_light_h_tinted", () -> new NeonLightHTintedBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_TINTED = REGISTRY.register("neon_light_v_tinted", () -> new NeonLightVTintedBlock());
	public static final RegistryObject<Block> NEON_LIGHT_H_YELLOW = REGISTRY.register("neon_light_h_yellow", () -> new NeonLightHYellowBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_YELLOW = REGISTRY.register("neon_light_v_yellow", () -> new NeonLightVYellowBlock());
	/**
	 * The H/V pairs end with this white pair, giving 36 entries in all: 18 suffixes times two.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_H_WHITE = REGISTRY.register("neon_light_h_white", () -> new NeonLightHWhiteBlock());
	public static final RegistryObject<Block> NEON_LIGHT_V_WHITE = REGISTRY.register("neon_light_v_white", () -> new NeonLightVWhiteBlock());
	/**
	 * Alarm-light entries start here. There are 18, using exactly the same suffixes as the H/V
	 * pairs, but red comes first. The supplier is wrapped onto its own line only for width and
	 * behaves the same as the one-line form above.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_RED = REGISTRY.register("neon_light_alarm_light_red",
			() -> new NeonLightAlarmLightRedBlock());
	/**
	 * none comes second in this family because red leads it. The suffix still forms the path
	 * neon_light_alarm_light_none, so lookups by id are unaffected by its position.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_NONE = REGISTRY.register("neon_light_alarm_light_none",
			() -> new NeonLightAlarmLightNoneBlock());
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_PINK = REGISTRY.register("neon_light_alarm_light_pink",
			() -> new NeonLightAlarmLightPinkBlock());
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_CYAN = REGISTRY.register("neon_light_alarm_light_cyan",
			() -> new NeonLightAlarmLightCyanBlock());
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_BLACK = REGISTRY.register("neon_light_alarm_light_black",
			() -> new NeonLightAlarmLightBlackBlock());
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_BLUE = REGISTRY.register("neon_light_alarm_light_blue",
			() -> new NeonLightAlarmLightBlueBlock());
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_BROWN = REGISTRY.register("neon_light_alarm_light_brown",
			() -> new NeonLightAlarmLightBrownBlock());
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_GRAY = REGISTRY.register("neon_light_alarm_light_gray",
			() -> new NeonLightAlarmLightGrayBlock());
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_GREEN = REGISTRY.register("neon_light_alarm_light_green",
			() -> new NeonLightAlarmLightGreenBlock());
	/**
	 * light_gray is registered before light_blue here, the reverse of the H/V order. Reordering
	 * these two lines would change nothing about which block each constant returns.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_LIGHT_GRAY = REGISTRY.register("neon_light_alarm_light_light_gray",
			() -> new NeonLightAlarmLightLightGrayBlock());
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_LIGHT_BLUE = REGISTRY.register("neon_light_alarm_light_light_blue",
			() -> new NeonLightAlarmLightLightBlueBlock());
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_LIME = REGISTRY.register("neon_light_alarm_light_lime",
			() -> new NeonLightAlarmLightLimeBlock());
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_MAGENTA = REGISTRY.register("neon_light_alarm_light_magenta",
			() -> new NeonLightAlarmLightMagentaBlock());
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_ORANGE = REGISTRY.register("neon_light_alarm_light_orange",
			() -> new NeonLightAlarmLightOrangeBlock());
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_PURPLE = REGISTRY.register("neon_light_alarm_light_purple",
			() -> new NeonLightAlarmLightPurpleBlock());
	/**
	 * tinted, yellow and white close the alarm-light family in the same order as they close the
	 * H/V pairs.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_TINTED = REGISTRY.register("neon_light_alarm_light_tinted",
			() -> new NeonLightAlarmLightTintedBlock());
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_YELLOW = REGISTRY.register("neon_light_alarm_light_yellow",
			() -> new NeonLightAlarmLightYellowBlock());
	/**
	 * Last alarm-light entry. The family has one constant for every H/V suffix, so each H/V colour
	 * has a matching alarm light.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_ALARM_LIGHT_WHITE = REGISTRY.register("neon_light_alarm_light_white",
			() -> new NeonLightAlarmLightWhiteBlock());
	/**
	 * Pane-light entries start here. There are 16, covering only the sixteen named colours, with
	 * no none or tinted variant. Anything that pairs each H/V or alarm suffix with a pane light
	 * has no entry to use for those two. This one stays on a single line while its neighbours
	 * wrap, with no difference in behaviour.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_PANE_LIGHT_RED = REGISTRY.register("neon_light_pane_light_red", () -> new NeonLightPaneLightRedBlock());
	public static final RegistryObject<Block> NEON_LIGHT_PANE_LIGHT_BLACK = REGISTRY.register("neon_light_pane_light_black",
			() -> new NeonLightPaneLightBlackBlock());
	public static final RegistryObject<Block> NEON_LIGHT_PANE_LIGHT_PINK = REGISTRY.register("neon_light_pane_light_pink",
			() -> new NeonLightPaneLightPinkBlock());
	public static final RegistryObject<Block> NEON_LIGHT_PANE_LIGHT_CYAN = REGISTRY.register("neon_light_pane_light_cyan",
			() -> new NeonLightPaneLightCyanBlock());
	public static final RegistryObject<Block> NEON_LIGHT_PANE_LIGHT_BLUE = REGISTRY.register("neon_light_pane_light_blue",
			() -> new NeonLightPaneLightBlueBlock());
	public static final RegistryObject<Block> NEON_LIGHT_PANE_LIGHT_BROWN = REGISTRY.register("neon_light_pane_light_brown",
			() -> new NeonLightPaneLightBrownBlock());
	/**
	 * green follows brown directly in this family because gray is placed at the end of the pane
	 * lights.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_PANE_LIGHT_GREEN = REGISTRY.register("neon_light_pane_light_green",
			() -> new NeonLightPaneLightGreenBlock());
	public static final RegistryObject<Block> NEON_LIGHT_PANE_LIGHT_LIGHT_BLUE = REGISTRY.register("neon_light_pane_light_light_blue",
			() -> new NeonLightPaneLightLightBlueBlock());
	public static final RegistryObject<Block> NEON_LIGHT_PANE_LIGHT_LIGHT_GRAY = REGISTRY.register("neon_light_pane_light_light_gray",
			() -> new NeonLightPaneLightLightGrayBlock());
	public static final RegistryObject<Block> NEON_LIGHT_PANE_LIGHT_LIME = REGISTRY.register("neon_light_pane_light_lime",
			() -> new NeonLightPaneLightLimeBlock());
	public static final RegistryObject<Block> NEON_LIGHT_PANE_LIGHT_MAGENTA = REGISTRY.register("neon_light_pane_light_magenta",
			() -> new NeonLightPaneLightMagentaBlock());
	public static final RegistryObject<Block> NEON_LIGHT_PANE_LIGHT_ORANGE = REGISTRY.register("neon_light_pane_light_orange",
			() -> new NeonLightPaneLightOrangeBlock());
	public static final RegistryObject<Block> NEON_LIGHT_PANE_LIGHT_PURPLE = REGISTRY.register("neon_light_pane_light_purple",
			() -> new NeonLightPaneLightPurpleBlock());
	public static final RegistryObject<Block> NEON_LIGHT_PANE_LIGHT_YELLOW = REGISTRY.register("neon_light_pane_light_yellow",
			() -> new NeonLightPaneLightYellowBlock());
	public static final RegistryObject<Block> NEON_LIGHT_PANE_LIGHT_WHITE = REGISTRY.register("neon_light_pane_light_white",
			() -> new NeonLightPaneLightWhiteBlock());
	/**
	 * gray is the last pane-light entry, not placed between brown and green as in the H/V pairs.
	 * It is still one of the sixteen, and with it the family has every named colour.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_PANE_LIGHT_GRAY = REGISTRY.register("neon_light_pane_light_gray",
			() -> new NeonLightPaneLightGrayBlock());
	/**
	 * Redstone-lamp entries start here. There are 17: the sixteen named colours plus tinted, with
	 * no none variant. Code that assumes every H/V suffix has a lamp will find neither a constant
	 * nor a path for none.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_GRAY = REGISTRY.register("neon_light_redstone_lamp_gray",
			() -> new NeonLightRedstoneLampGrayBlock());
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_WHITE = REGISTRY.register("neon_light_redstone_lamp_white",
			() -> new NeonLightRedstoneLampWhiteBlock());
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_YELLOW = REGISTRY.register("neon_light_redstone_lamp_yellow",
			() -> new NeonLightRedstoneLampYellowBlock());
	/**
	 * tinted is the only suffix in this family that is not a named colour. It sits among the
	 * colours rather than at the end.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_TINTED = REGISTRY.register("neon_light_redstone_lamp_tinted",
			() -> new NeonLightRedstoneLampTintedBlock());
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_RED = REGISTRY.register("neon_light_redstone_lamp_red",
			() -> new NeonLightRedstoneLampRedBlock());
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_PURPLE = REGISTRY.register("neon_light_redstone_lamp_purple",
			() -> new NeonLightRedstoneLampPurpleBlock());
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_ORANGE = REGISTRY.register("neon_light_redstone_lamp_orange",
			() -> new NeonLightRedstoneLampOrangeBlock());
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_MAGENTA = REGISTRY.register("neon_light_redstone_lamp_magenta",
			() -> new NeonLightRedstoneLampMagentaBlock());
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_LIME = REGISTRY.register("neon_light_redstone_lamp_lime",
			() -> new NeonLightRedstoneLampLimeBlock());
	/**
	 * light_gray again comes before light_blue, as in the alarm-light family. Only the path string
	 * decides which id this constant holds.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_LIGHT_GRAY = REGISTRY.register("neon_light_redstone_lamp_light_gray",
			() -> new NeonLightRedstoneLampLightGrayBlock());
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_LIGHT_BLUE = REGISTRY.register("neon_light_redstone_lamp_light_blue",
			() -> new NeonLightRedstoneLampLightBlueBlock());
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_GREEN = REGISTRY.register("neon_light_redstone_lamp_green",
			() -> new NeonLightRedstoneLampGreenBlock());
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_BROWN = REGISTRY.register("neon_light_redstone_lamp_brown",
			() -> new NeonLightRedstoneLampBrownBlock());
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_BLUE = REGISTRY.register("neon_light_redstone_lamp_blue",
			() -> new NeonLightRedstoneLampBlueBlock());
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_BLACK = REGISTRY.register("neon_light_redstone_lamp_black",
			() -> new NeonLightRedstoneLampBlackBlock());
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_CYAN = REGISTRY.register("neon_light_redstone_lamp_cyan",
			() -> new NeonLightRedstoneLampCyanBlock());
	/**
	 * Last entry. A new block for any family is added as another field after REGISTRY in this
	 * form. It needs its own import, a path not used by any other entry, and a block class that
	 * can be built with no arguments, as every supplier here does.
	 */
	public static final RegistryObject<Block> NEON_LIGHT_REDSTONE_LAMP_PINK = REGISTRY.register("neon_light_redstone_lamp_pink",
			() -> new NeonLightRedstoneLampPinkBlock());
}
