// Stand-in for the host (Minecraft 1.20.1): a fluid with source blocks (water).
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
	private final FluidState source = new FluidState(this, true);

	/** getSource; the stand-in has no falling fluid, so both give the same source state. */
	public FluidState m_76068_(boolean falling) {
		return source;
	}
}
