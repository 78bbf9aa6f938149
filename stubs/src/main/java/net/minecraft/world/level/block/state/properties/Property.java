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

	/** Properties are equal by name, kind and values, as in the game, so any block's "blockstate" reads another's. */
	@Override
	public boolean equals(Object other) {
		return other instanceof Property<?> property && property.getClass() == getClass() && property.name.equals(name)
				&& property.m_6908_().equals(m_6908_());
	}

	@Override
	public int hashCode() {
		return 31 * getClass().hashCode() + name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
