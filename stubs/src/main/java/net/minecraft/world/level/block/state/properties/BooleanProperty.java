// Stand-in for the host (Minecraft 1.20.1): a true/false property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class BooleanProperty extends Property<Boolean> {
	private static final List<Boolean> VALUES = List.of(true, false);

	protected BooleanProperty(String name) {
		super(name);
	}

	@Override
	public Collection<Boolean> m_6908_() {
		return VALUES;
	}
}
