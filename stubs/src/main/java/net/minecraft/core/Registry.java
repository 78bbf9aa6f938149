// Stand-in for the host (Minecraft 1.20.1): a registry type, named by ResourceKeys only.
package net.minecraft.core;

public interface Registry<T> {
}
