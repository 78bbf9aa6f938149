/*
 * Defines a plain item with no behaviour of its own, using properties 64 and Rarity.COMMON.
 */
package net.pelvorio.neonlight.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class NeonLightTubeGrayItem extends Item {
	public NeonLightTubeGrayItem() {
		super(new Item.Properties().m_41487_(64).m_41497_(Rarity.COMMON));
	}
}
