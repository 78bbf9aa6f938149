// Stand-in for the host (Minecraft 1.20.1): who asks for a shape (only passed through).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
