// Stand-in for the host (Minecraft 1.20.1): a source of random numbers, passed to scheduled ticks (the mod does not draw from it).
package net.minecraft.util;

public interface RandomSource {
}
