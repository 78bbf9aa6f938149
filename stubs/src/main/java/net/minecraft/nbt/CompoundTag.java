// Stand-in for the host (Minecraft 1.20.1): named values (numbers, booleans as bytes, nested tags).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class CompoundTag implements Tag {
	/** Numbers (Double, Integer, Byte) or Tags. */
	private final Map<String, Object> values = new LinkedHashMap<>();

	/** getDouble: 0 when the key is missing or not a number. */
	public double m_128459_(String key) {
		return values.get(key) instanceof Number n ? n.doubleValue() : 0;
	}

	/** putDouble */
	public void m_128347_(String key, double value) {
		values.put(key, value);
	}

	/** putInt */
	public void m_128405_(String key, int value) {
		values.put(key, value);
	}

	/** getBoolean: false when the key is missing; stored as a byte. */
	public boolean m_128471_(String key) {
		return values.get(key) instanceof Number n && n.byteValue() != 0;
	}

	/** putBoolean */
	public void m_128379_(String key, boolean value) {
		values.put(key, (byte) (value ? 1 : 0));
	}

	/** contains */
	public boolean m_128441_(String key) {
		return values.containsKey(key);
	}

	/** put: returns the tag the key held before, if it was one. */
	@Nullable
	public Tag m_128365_(String key, Tag tag) {
		Object old = values.put(key, tag);
		return old instanceof Tag t ? t : null;
	}

	/** getCompound: a new empty tag (not stored) when the key is missing or not a compound. */
	public CompoundTag m_128469_(String key) {
		return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
	}

	/** Stand-in only: the tag stored under the key, or null for a number or a missing key. */
	@Nullable
	public Tag getTag(String key) {
		return values.get(key) instanceof Tag t ? t : null;
	}

	/** copy */
	@Override
	public CompoundTag m_6426_() {
		CompoundTag copy = new CompoundTag();
		values.forEach((key, value) -> copy.values.put(key, value instanceof Tag t ? t.m_6426_() : value));
		return copy;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof CompoundTag c && c.values.equals(values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public String toString() {
		// Keys keep insertion order here, while Minecraft's text form sorts them.
		return values.entrySet().stream().map(e -> e.getKey() + ":" + format(e.getValue())).collect(Collectors.joining(",", "{", "}"));
	}

	private static String format(Object value) {
		if (value instanceof Double d)
			return d + "d";
		if (value instanceof Byte b)
			return b + "b";
		return String.valueOf(value);
	}
}
