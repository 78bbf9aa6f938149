// Stand-in for the host (Minecraft 1.20.1): the fluids the stand-in knows.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

public class Fluids {
	/** EMPTY */
	public static final Fluid f_76191_ = new Fluid() {
		@Override
		public int m_6718_(LevelReader level) {
			return 0;
		}

		@Override
		public String toString() {
			return "minecraft:empty";
		}
	};

	/** WATER */
	public static final FlowingFluid f_76193_ = new FlowingFluid() {
		@Override
		public int m_6718_(LevelReader level) {
			return 5;
		}

		@Override
		public String toString() {
			return "minecraft:water";
		}
	};
}
