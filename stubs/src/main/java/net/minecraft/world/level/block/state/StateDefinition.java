// Stand-in for the host (Minecraft 1.20.1): the properties of an owner and every state they make.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
	private final Map<String, Property<?>> properties;
	private final List<S> states;

	private StateDefinition(Map<String, Property<?>> properties, List<S> states) {
		// Kept in the order added; the game sorts properties by name.
		this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
		this.states = Collections.unmodifiableList(states);
	}

	/** any: the state with the first value of every property. */
	public S m_61090_() {
		return states.get(0);
	}

	/** getProperty: the property with that name, or null. */
	@Nullable
	public Property<?> m_61081_(String name) {
		return properties.get(name);
	}

	/** Stand-in only: makes one state from its owner and its values. */
	public interface Factory<O, S> {
		S create(O owner, Map<Property<?>, Comparable<?>> values);
	}

	public static class Builder<O, S extends StateHolder<O, S>> {
		private final O owner;
		private final Map<String, Property<?>> properties = new LinkedHashMap<>();

		public Builder(O owner) {
			this.owner = owner;
		}

		/** add */
		public Builder<O, S> m_61104_(Property<?>... added) {
			for (Property<?> property : added) {
				// Only a repeated name throws; the game also rejects names outside lowercase
				// letters, digits and underscores, and properties with fewer than two values.
				if (properties.containsKey(property.m_61708_()))
					throw new IllegalArgumentException(owner + " has property " + property + " twice");
				properties.put(property.m_61708_(), property);
			}
			return this;
		}

		/** Stand-in only: builds every combination of values and links each state to its neighbours. */
		public StateDefinition<O, S> build(Factory<O, S> factory) {
			List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
			combinations.add(new LinkedHashMap<>());
			for (Property<?> property : properties.values()) {
				List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
				for (Map<Property<?>, Comparable<?>> partial : combinations)
					for (Comparable<?> value : property.m_6908_()) {
						Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(partial);
						values.put(property, value);
						next.add(values);
					}
				combinations = next;
			}
			Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();
			List<S> states = new ArrayList<>();
			for (Map<Property<?>, Comparable<?>> values : combinations) {
				S state = factory.create(owner, Collections.unmodifiableMap(values));
				byValues.put(values, state);
				states.add(state);
			}
			for (S state : states)
				for (Property<?> property : properties.values())
					for (Comparable<?> value : property.m_6908_()) {
						Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(state.values());
						values.put(property, value);
						state.putNeighbour(property, value, byValues.get(values));
					}
			return new StateDefinition<>(properties, states);
		}
	}
}
