// Stand-in for the host (Minecraft 1.20.1): pending scheduled ticks, at most one per position and type.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

public final class TickQueue<T> {
	/** A tick due at {@code dueTime}; {@code order} keeps ticks due together in the order they were asked for. */
	public record Scheduled<T>(BlockPos pos, T type, long dueTime, long order) {
	}

	private record Key(BlockPos pos, Object type) {
	}

	private final Map<Key, Scheduled<T>> pending = new LinkedHashMap<>();
	private long nextOrder;

	/** Adds the tick unless one is pending for the same position and type; returns whether it was added. */
	public boolean schedule(BlockPos pos, T type, long dueTime) {
		Key key = new Key(pos, type);
		if (pending.containsKey(key))
			return false;
		pending.put(key, new Scheduled<>(pos, type, dueTime, nextOrder++));
		return true;
	}

	/** The pending ticks, soonest first. */
	public List<Scheduled<T>> pending() {
		List<Scheduled<T>> list = new ArrayList<>(pending.values());
		// No tick priority here, unlike Minecraft, which sorts ticks that are due together by
		// priority before order.
		list.sort(Comparator.comparingLong((Scheduled<T> s) -> s.dueTime()).thenComparingLong(Scheduled::order));
		return list;
	}

	/** Removes and returns, in order, the ticks due at or before the time. */
	public List<Scheduled<T>> takeDue(long time) {
		List<Scheduled<T>> due = new ArrayList<>();
		for (Scheduled<T> tick : pending())
			if (tick.dueTime() <= time)
				due.add(tick);
		for (Scheduled<T> tick : due)
			pending.remove(new Key(tick.pos(), tick.type()));
		return due;
	}
}
