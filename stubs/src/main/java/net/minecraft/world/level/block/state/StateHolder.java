// Stand-in for the host (Minecraft 1.20.1): one combination of property values of an owner (a block).
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
	protected final O owner;
	private final Map<Property<?>, Comparable<?>> values;
	/** For each property and value, the state that differs from this one only there; filled by StateDefinition. */
	private final Map<Property<?>, Map<Comparable<?>, S>> neighbours = new HashMap<>();

	protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
		this.owner = owner;
		this.values = values;
	}

	/** getValue */
	@SuppressWarnings("unchecked")
	public <T extends Comparable<T>> T m_61143_(Property<T> property) {
		Comparable<?> value = values.get(property);
		if (value == null)
			throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
		return (T) value;
	}

	/** setValue */
	@SuppressWarnings("unchecked")
	public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
		Comparable<?> current = values.get(property);
		if (current == null)
			throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
		if (current.equals(value))
			return (S) this;
		S other = neighbours.get(property).get(value);
		if (other == null)
			throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
		return other;
	}

	Map<Property<?>, Comparable<?>> values() {
		return values;
	}

	void putNeighbour(Property<?> property, Comparable<?> value, S state) {
		neighbours.computeIfAbsent(property, p -> new HashMap<>()).put(value, state);
	}

	@Override
	public String toString() {
		if (values.isEmpty())
			return String.valueOf(owner);
		return owner + values.entrySet().stream()
				.map(e -> e.getKey().m_61708_() + "=" + e.getValue().toString().toLowerCase(Locale.ROOT))
				.collect(Collectors.joining(",", "[", "]"));
	}
}
