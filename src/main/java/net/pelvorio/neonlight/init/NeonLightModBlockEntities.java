/*
 * Declares the mod's block entity types and queues each one on a Forge deferred register, so the
 * game creates them while the block entity type registry is being filled. Every public field calls
 * the private register helper once during static initialization, passing a registry path, the
 * matching block holder from NeonLightModBlocks and a constructor reference for that block's
 * entity class. The helper wraps the real type construction in a lambda, so no block holder is
 * read until the registry runs that lambda. Other code keeps the returned RegistryObject handles
 * and resolves them after registration. The 87 entries form five colour-keyed families: H, V,
 * alarm light, pane light and redstone lamp.
 */
package net.pelvorio.neonlight.init;

import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightBlackBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightBlueBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightBrownBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightCyanBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightGrayBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightGreenBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightLightBlueBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightLightGrayBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightLimeBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightMagentaBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightNoneBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightOrangeBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightPinkBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightPurpleBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightRedBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightTintedBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightWhiteBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightYellowBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHBlackBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHBlueBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHBrownBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHCyanBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHGrayBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHGreenBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHLightBlueBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHLightGrayBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHLimeBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHMagentaBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHNoneBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHOrangeBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHPinkBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHPurpleBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHRedBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHTintedBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHWhiteBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightHYellowBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightPaneLightBlackBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightPaneLightBlueBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightPaneLightBrownBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightPaneLightCyanBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightPaneLightGrayBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightPaneLightGreenBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightPaneLightLightBlueBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightPaneLightLightGrayBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightPaneLightLimeBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightPaneLightMagentaBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightPaneLightOrangeBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightPaneLightPinkBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightPaneLightPurpleBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightPaneLightRedBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightPaneLightWhiteBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightPaneLightYellowBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampBlackBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampBlueBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampBrownBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampCyanBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampGrayBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampGreenBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampLightBlueBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampLightGrayBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampLimeBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampMagentaBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampOrangeBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampPinkBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampPurpleBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampRedBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampTintedBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampWhiteBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampYellowBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVBlackBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVBlueBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVBrownBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVCyanBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVGrayBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVGreenBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVLightBlueBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVLightGrayBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVLimeBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVMagentaBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVNoneBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVOrangeBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVPinkBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVPurpleBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVRedBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVTintedBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVWhiteBlockEntity;
import net.pelvorio.neonlight.block.entity.NeonLightVYellowBlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state and is never instantiated here. Java runs the static initializers below
 * from top to bottom, so the declaration order of the fields is part of how this class works, not
 * only a matter of layout.
 */
public class NeonLightModBlockEntities {
	/**
	 * Queue of block entity types under the "neon_light" namespace. It must stay above every field
	 * that calls register: static fields initialize in textual order, so if it moved below them,
	 * the first register call would find REGISTRY still null and class loading would fail with a
	 * NullPointerException. The queued suppliers only run once this register has been attached to
	 * a mod event bus, and a second register call with an already used path is rejected by
	 * DeferredRegister.
	 */
	public static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister
			.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "neon_light");
	/**
	 * Start of the H and V family, 36 entries written as pairs: one H entry, then the V entry of
	 * the same colour. The path passed here becomes the full id "neon_light:neon_light_h_none".
	 * That id is what saved chunks store for each block entity, so renaming a path makes existing
	 * saved block entities of the old id no longer match any registered type.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_NONE = register("neon_light_h_none",
			NeonLightModBlocks.NEON_LIGHT_H_NONE, NeonLightHNoneBlockEntity::new);
	/**
	 * Same colour as the entry above but bound to the V block and its own entity class. The two
	 * types are separate registry entries, so an H block cannot hold a V block entity or the
	 * reverse.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_NONE = register("neon_light_v_none",
			NeonLightModBlocks.NEON_LIGHT_V_NONE, NeonLightVNoneBlockEntity::new);
	/**
	 * The constant name, the path string, the NeonLightModBlocks holder and the entity constructor
	 * are four separate edits per entry. When adding or renaming a colour, all four must agree, or
	 * a block ends up paired with another colour's entity class or id.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_PINK = register("neon_light_h_pink",
			NeonLightModBlocks.NEON_LIGHT_H_PINK, NeonLightHPinkBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_PINK = register("neon_light_v_pink",
			NeonLightModBlocks.NEON_LIGHT_V_PINK, NeonLightVPinkBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_CYAN = register("neon_light_h_cyan",
			NeonLightModBlocks.NEON_LIGHT_H_CYAN, NeonLightHCyanBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_CYAN = register("neon_light_v_cyan",
			NeonLightModBlocks.NEON_LIGHT_V_CYAN, NeonLightVCyanBlockEntity::new);
	/**
	 * The field holds a RegistryObject, not the type itself. Calling get() on it is only
	 * meaningful after the registry event has run the supplier; during this class's own static
	 * setup the type does not exist yet.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_BLACK = register("neon_light_h_black",
			NeonLightModBlocks.NEON_LIGHT_H_BLACK, NeonLightHBlackBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_BLACK = register("neon_light_v_black",
			NeonLightModBlocks.NEON_LIGHT_V_BLACK, NeonLightVBlackBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_BLUE = register("neon_light_h_blue",
			NeonLightModBlocks.NEON_LIGHT_H_BLUE, NeonLightHBlueBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_BLUE = register("neon_light_v_blue",
			NeonLightModBlocks.NEON_LIGHT_V_BLUE, NeonLightVBlueBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_BROWN = register("neon_light_h_brown",
			NeonLightModBlocks.NEON_LIGHT_H_BROWN, NeonLightHBrownBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_BROWN = register("neon_light_v_brown",
			NeonLightModBlocks.NEON_LIGHT_V_BROWN, NeonLightVBrownBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_GRAY = register("neon_light_h_gray",
			NeonLightModBlocks.NEON_LIGHT_H_GRAY, NeonLightHGrayBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_GRAY = register("neon_light_v_gray",
			NeonLightModBlocks.NEON_LIGHT_V_GRAY, NeonLightVGrayBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_GREEN = register("neon_light_h_green",
			NeonLightModBlocks.NEON_LIGHT_H_GREEN, NeonLightHGreenBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_GREEN = register("neon_light_v_green",
			NeonLightModBlocks.NEON_LIGHT_V_GREEN, NeonLightVGreenBlockEntity::new);
	/**
	 * Two-word colours keep the underscore in both the path and the constant, giving the id
	 * "neon_light:neon_light_h_light_blue". Paths must stay lowercase letters, digits and a few
	 * separators, or the resource location built from them is rejected when the entry is
	 * registered.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_LIGHT_BLUE = register(
			"neon_light_h_light_blue", NeonLightModBlocks.NEON_LIGHT_H_LIGHT_BLUE, NeonLightHLightBlueBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_LIGHT_BLUE = register(
			"neon_light_v_light_blue", NeonLightModBlocks.NEON_LIGHT_V_LIGHT_BLUE, NeonLightVLightBlueBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_LIGHT_GRAY = register(
			"neon_light_h_light_gray", NeonLightModBlocks.NEON_LIGHT_H_LIGHT_GRAY, NeonLightHLightGrayBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_LIGHT_GRAY = register(
			"neon_light_v_light_gray", NeonLightModBlocks.NEON_LIGHT_V_LIGHT_GRAY, NeonLightVLightGrayBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_LIME = register("neon_light_h_lime",
			NeonLightModBlocks.NEON_LIGHT_H_LIME, NeonLightHLimeBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_LIME = register("neon_light_v_lime",
			NeonLightModBlocks.NEON_LIGHT_V_LIME, NeonLightVLimeBlockEntity::new);
	/**
	 * Each field's static type is BlockEntityType<?>, so the concrete entity class is not visible
	 * through it. Code that needs the typed form, for example to match a ticker or renderer to
	 * NeonLightHMagentaBlockEntity, has to cast the resolved value.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_MAGENTA = register("neon_light_h_magenta",
			NeonLightModBlocks.NEON_LIGHT_H_MAGENTA, NeonLightHMagentaBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_MAGENTA = register("neon_light_v_magenta",
			NeonLightModBlocks.NEON_LIGHT_V_MAGENTA, NeonLightVMagentaBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_ORANGE = register("neon_light_h_orange",
			NeonLightModBlocks.NEON_LIGHT_H_ORANGE, NeonLightHOrangeBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_ORANGE = register("neon_light_v_orange",
			NeonLightModBlocks.NEON_LIGHT_V_ORANGE, NeonLightVOrangeBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_PURPLE = register("neon_light_h_purple",
			NeonLightModBlocks.NEON_LIGHT_H_PURPLE, NeonLightHPurpleBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_PURPLE = register("neon_light_v_purple",
			NeonLightModBlocks.NEON_LIGHT_V_PURPLE, NeonLightVPurpleBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_RED = register("neon_light_h_red",
			NeonLightModBlocks.NEON_LIGHT_H_RED, NeonLightHRedBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_RED = register("neon_light_v_red",
			NeonLightModBlocks.NEON_LIGHT_V_RED, NeonLightVRedBlockEntity::new);
	/**
	 * Tinted is listed as a colour entry alongside the dye names in every family that has it, and
	 * it follows the same pattern as the others: one block holder, one entity class, one path.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_TINTED = register("neon_light_h_tinted",
			NeonLightModBlocks.NEON_LIGHT_H_TINTED, NeonLightHTintedBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_TINTED = register("neon_light_v_tinted",
			NeonLightModBlocks.NEON_LIGHT_V_TINTED, NeonLightVTintedBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_YELLOW = register("neon_light_h_yellow",
			NeonLightModBlocks.NEON_LIGHT_H_YELLOW, NeonLightHYellowBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_YELLOW = register("neon_light_v_yellow",
			NeonLightModBlocks.NEON_LIGHT_V_YELLOW, NeonLightVYellowBlockEntity::new);
	/**
	 * Last pair of the H and V family; V white is the final entry before the alarm light family
	 * begins.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_H_WHITE = register("neon_light_h_white",
			NeonLightModBlocks.NEON_LIGHT_H_WHITE, NeonLightHWhiteBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_V_WHITE = register("neon_light_v_white",
			NeonLightModBlocks.NEON_LIGHT_V_WHITE, NeonLightVWhiteBlockEntity::new);
	/**
	 * Start of the alarm light family, 18 entries covering the same colour names as the H and V
	 * family, including none and tinted, but declared in a different order beginning with red.
	 * Declaration order here only sets the order in which register is called, not the ids, so
	 * reordering these fields does not change saved data.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_RED = register(
			"neon_light_alarm_light_red", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_RED,
			NeonLightAlarmLightRedBlockEntity::new);
	/**
	 * The none entry is an ordinary colour slot in this list; it gets its own block entity class
	 * and id just like the coloured ones.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_NONE = register(
			"neon_light_alarm_light_none", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_NONE,
			NeonLightAlarmLightNoneBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_PINK = register(
			"neon_light_alarm_light_pink", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_PINK,
			NeonLightAlarmLightPinkBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_CYAN = register(
			"neon_light_alarm_light_cyan", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_CYAN,
			NeonLightAlarmLightCyanBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_BLACK = register(
			"neon_light_alarm_light_black", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_BLACK,
			NeonLightAlarmLightBlackBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_BLUE = register(
			"neon_light_alarm_light_blue", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_BLUE,
			NeonLightAlarmLightBlueBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_BROWN = register(
			"neon_light_alarm_light_brown", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_BROWN,
			NeonLightAlarmLightBrownBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_GRAY = register(
			"neon_light_alarm_light_gray", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_GRAY,
			NeonLightAlarmLightGrayBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_GREEN = register(
			"neon_light_alarm_light_green", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_GREEN,
			NeonLightAlarmLightGreenBlockEntity::new);
	/**
	 * Both words of the colour appear after the family prefix, giving the id
	 * "neon_light:neon_light_alarm_light_light_gray"; the doubled word is part of the path and
	 * must match the block holder of the same name.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_LIGHT_GRAY = register(
			"neon_light_alarm_light_light_gray", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_LIGHT_GRAY,
			NeonLightAlarmLightLightGrayBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_LIGHT_BLUE = register(
			"neon_light_alarm_light_light_blue", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_LIGHT_BLUE,
			NeonLightAlarmLightLightBlueBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_LIME = register(
			"neon_light_alarm_light_lime", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_LIME,
			NeonLightAlarmLightLimeBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_MAGENTA = register(
			"neon_light_alarm_light_magenta", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_MAGENTA,
			NeonLightAlarmLightMagentaBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_ORANGE = register(
			"neon_light_alarm_light_orange", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_ORANGE,
			NeonLightAlarmLightOrangeBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_PURPLE = register(
			"neon_light_alarm_light_purple", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_PURPLE,
			NeonLightAlarmLightPurpleBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_TINTED = register(
			"neon_light_alarm_light_tinted", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_TINTED,
			NeonLightAlarmLightTintedBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_YELLOW = register(
			"neon_light_alarm_light_yellow", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_YELLOW,
			NeonLightAlarmLightYellowBlockEntity::new);
	/**
	 * Last alarm light entry. The paths of this family are longer, so each declaration is wrapped
	 * over three lines; the wrapping has no effect on behaviour.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_ALARM_LIGHT_WHITE = register(
			"neon_light_alarm_light_white", NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_WHITE,
			NeonLightAlarmLightWhiteBlockEntity::new);
	/**
	 * Start of the pane light family, 16 entries. Its list holds the plain colour names only, with
	 * no none or tinted entry, so code that looks up a pane light type by colour must use only the
	 * colours declared here.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_PANE_LIGHT_RED = register(
			"neon_light_pane_light_red", NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_RED,
			NeonLightPaneLightRedBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_PANE_LIGHT_BLACK = register(
			"neon_light_pane_light_black", NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_BLACK,
			NeonLightPaneLightBlackBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_PANE_LIGHT_PINK = register(
			"neon_light_pane_light_pink", NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_PINK,
			NeonLightPaneLightPinkBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_PANE_LIGHT_CYAN = register(
			"neon_light_pane_light_cyan", NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_CYAN,
			NeonLightPaneLightCyanBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_PANE_LIGHT_BLUE = register(
			"neon_light_pane_light_blue", NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_BLUE,
			NeonLightPaneLightBlueBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_PANE_LIGHT_BROWN = register(
			"neon_light_pane_light_brown", NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_BROWN,
			NeonLightPaneLightBrownBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_PANE_LIGHT_GREEN = register(
			"neon_light_pane_light_green", NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_GREEN,
			NeonLightPaneLightGreenBlockEntity::new);
	/**
	 * A pane light type is tied to NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_LIGHT_BLUE alone,
	 * because register builds its valid block array from this single holder.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_PANE_LIGHT_LIGHT_BLUE = register(
			"neon_light_pane_light_light_blue", NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_LIGHT_BLUE,
			NeonLightPaneLightLightBlueBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_PANE_LIGHT_LIGHT_GRAY = register(
			"neon_light_pane_light_light_gray", NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_LIGHT_GRAY,
			NeonLightPaneLightLightGrayBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_PANE_LIGHT_LIME = register(
			"neon_light_pane_light_lime", NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_LIME,
			NeonLightPaneLightLimeBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_PANE_LIGHT_MAGENTA = register(
			"neon_light_pane_light_magenta", NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_MAGENTA,
			NeonLightPaneLightMagentaBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_PANE_LIGHT_ORANGE = register(
			"neon_light_pane_light_orange", NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_ORANGE,
			NeonLightPaneLightOrangeBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_PANE_LIGHT_PURPLE = register(
			"neon_light_pane_light_purple", NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_PURPLE,
			NeonLightPaneLightPurpleBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_PANE_LIGHT_YELLOW = register(
			"neon_light_pane_light_yellow", NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_YELLOW,
			NeonLightPaneLightYellowBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_PANE_LIGHT_WHITE = register(
			"neon_light_pane_light_white", NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_WHITE,
			NeonLightPaneLightWhiteBlockEntity::new);
	/**
	 * Gray is declared last in this family, after white; the position only affects the call order
	 * of register, and each entry still gets its own id.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_PANE_LIGHT_GRAY = register(
			"neon_light_pane_light_gray", NeonLightModBlocks.NEON_LIGHT_PANE_LIGHT_GRAY,
			NeonLightPaneLightGrayBlockEntity::new);
	/**
	 * Start of the redstone lamp family, 17 entries: the plain colour names plus tinted, with no
	 * none entry. Its declaration order begins with gray and runs roughly in reverse of the other
	 * families.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_GRAY = register(
			"neon_light_redstone_lamp_gray", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_GRAY,
			NeonLightRedstoneLampGrayBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_WHITE = register(
			"neon_light_redstone_lamp_white", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_WHITE,
			NeonLightRedstoneLampWhiteBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_YELLOW = register(
			"neon_light_redstone_lamp_yellow", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_YELLOW,
			NeonLightRedstoneLampYellowBlockEntity::new);
	/**
	 * The tinted lamp follows the same single-block binding as every other entry, so its entity
	 * can only sit in NEON_LIGHT_REDSTONE_LAMP_TINTED.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_TINTED = register(
			"neon_light_redstone_lamp_tinted", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_TINTED,
			NeonLightRedstoneLampTintedBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_RED = register(
			"neon_light_redstone_lamp_red", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_RED,
			NeonLightRedstoneLampRedBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_PURPLE = register(
			"neon_light_redstone_lamp_purple", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_PURPLE,
			NeonLightRedstoneLampPurpleBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_ORANGE = register(
			"neon_light_redstone_lamp_orange", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_ORANGE,
			NeonLightRedstoneLampOrangeBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_MAGENTA = register(
			"neon_light_redstone_lamp_magenta", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_MAGENTA,
			NeonLightRedstoneLampMagentaBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_LIME = register(
			"neon_light_redstone_lamp_lime", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_LIME,
			NeonLightRedstoneLampLimeBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_LIGHT_GRAY = register(
			"neon_light_redstone_lamp_light_gray", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_LIGHT_GRAY,
			NeonLightRedstoneLampLightGrayBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_LIGHT_BLUE = register(
			"neon_light_redstone_lamp_light_blue", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_LIGHT_BLUE,
			NeonLightRedstoneLampLightBlueBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_GREEN = register(
			"neon_light_redstone_lamp_green", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_GREEN,
			NeonLightRedstoneLampGreenBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_BROWN = register(
			"neon_light_redstone_lamp_brown", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_BROWN,
			NeonLightRedstoneLampBrownBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_BLUE = register(
			"neon_light_redstone_lamp_blue", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_BLUE,
			NeonLightRedstoneLampBlueBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_BLACK = register(
			"neon_light_redstone_lamp_black", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_BLACK,
			NeonLightRedstoneLampBlackBlockEntity::new);
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_CYAN = register(
			"neon_light_redstone_lamp_cyan", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_CYAN,
			NeonLightRedstoneLampCyanBlockEntity::new);
	/**
	 * Final entry of the class. Any new entry added after it must still come after REGISTRY, and
	 * its path must not repeat one already used above, since DeferredRegister refuses duplicate
	 * names.
	 */
	public static final RegistryObject<BlockEntityType<?>> NEON_LIGHT_REDSTONE_LAMP_PINK = register(
			"neon_light_redstone_lamp_pink", NeonLightModBlocks.NEON_LIGHT_REDSTONE_LAMP_PINK,
			NeonLightRedstoneLampPinkBlockEntity::new);

	/**
	 * Queues one block entity type on REGISTRY and returns the handle that will later resolve to
	 * it. The registryname is used as the path inside the "neon_light" namespace. The block holder
	 * is not read here but only captured by the lambda, so passing a holder whose block is never
	 * registered fails later, when the registry runs the supplier, rather than during this class's
	 * static setup. The supplier is the entity constructor called with a position and block state
	 * each time the game creates an entity of this type.
	 */
	private static RegistryObject<BlockEntityType<?>> register(String registryname, RegistryObject<Block> block,
			BlockEntityType.BlockEntitySupplier<?> supplier) {
		// The lambda delays all work until registration time, by which point Forge has already
		// filled the block registry, so block.get() can return the finished block; calling it
		// eagerly here would run before any block exists. BlockEntityType.Builder's m_155273_
		// receives the constructor and a one-element Block array, which makes that single block
		// the only one the type is valid for; m_58966_ is then called with null, and its result is
		// the type stored in the registry.
		return REGISTRY.register(registryname, () -> BlockEntityType.Builder.m_155273_(supplier, new Block[] {block.get()}).m_58966_(null));
	}
}
