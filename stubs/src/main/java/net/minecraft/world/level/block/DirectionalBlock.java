// Stand-in for the host (Minecraft 1.20.1): a block that faces one of the six directions.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class DirectionalBlock extends Block {
	/** FACING, all six directions. */
	public static final DirectionProperty f_52588_ = new DirectionProperty("facing", List.of(Direction.values()));

	protected DirectionalBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
