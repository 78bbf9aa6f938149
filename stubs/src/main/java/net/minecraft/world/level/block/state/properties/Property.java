// Stand-in for the host (Minecraft 1.20.1): a named block state property with a fixed set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

public abstract class Property<T extends Comparable<T>> {
	private final String name;

	protected Property(String name) {
		this.name = name;
	}

	/** getName */
	public String m_61708_() {
		return name;
	}

	/** getPossibleValues, in their order (the first one is the value of StateDefinition.any()). */
	public abstract Collection<T> m_6908_();

	@Override
	public String toString() {
		return name;
	}
}
