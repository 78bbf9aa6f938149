// Stand-in for the host (Minecraft 1.20.1): the fluid in a block space.
package net.minecraft.world.level.material;

public final class FluidState {
	private final Fluid type;
	private final boolean source;

	/** Stand-in only. */
	public FluidState(Fluid type, boolean source) {
		this.type = type;
		this.source = source;
	}

	/** getType */
	public Fluid m_76152_() {
		return type;
	}

	/** isEmpty */
	public boolean m_76178_() {
		return type == Fluids.f_76191_;
	}

	@Override
	public String toString() {
		return "FluidState{" + type + (source ? ", source" : "") + "}";
	}
}
