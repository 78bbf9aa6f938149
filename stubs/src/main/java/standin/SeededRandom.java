// Stand-in for the host (Minecraft 1.20.1): the stand-in's RandomSource, a seeded java.util.Random.
package standin;

import java.util.Random;

import net.minecraft.util.RandomSource;

public final class SeededRandom implements RandomSource {
	private final Random random;

	public SeededRandom(long seed) {
		this.random = new Random(seed);
	}

	public int nextInt(int bound) {
		return random.nextInt(bound);
	}
}
