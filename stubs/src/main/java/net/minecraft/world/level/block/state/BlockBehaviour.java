// Stand-in for the host (Minecraft 1.20.1): what a block does; every method here is one the mod overrides or the stand-in level calls.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
	private static final VoxelShape FULL_CUBE = new VoxelShape(List.of(new double[] { 0, 0, 0, 1, 1, 1 }));
	private static final FluidState NO_FLUID = new FluidState(Fluids.f_76191_, false);

	private final Properties properties;

	public BlockBehaviour(Properties properties) {
		this.properties = properties;
	}

	/** getLightBlock */
	public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
		// Only canOcclude decides here, giving 15 or 0; the game gives the level's maximum for a
		// solid render shape and otherwise 0 or 1 by whether skylight passes.
		return properties.canOcclude ? 15 : 0;
	}

	/** getVisualShape */
	public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Goes straight to getShape; the game goes through the collision shape, which is empty for
		// blocks without collision.
		return m_5940_(state, level, pos, context);
	}

	/** getShape */
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return FULL_CUBE;
	}

	/** rotate */
	public BlockState m_6843_(BlockState state, Rotation rotation) {
		return state;
	}

	/** mirror */
	public BlockState m_6943_(BlockState state, Mirror mirror) {
		return state;
	}

	/** onPlace */
	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
	}

	/** tick: a scheduled tick, on the server. */
	public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
	}

	/** use */
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		return InteractionResult.PASS;
	}

	/** getMenuProvider */
	@Nullable
	public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
		return null;
	}

	/** triggerEvent */
	public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int param) {
		return false;
	}

	/** onRemove: the block entity goes when the block changes (not when only the state does). */
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
		if (state.m_155947_() && !state.m_60713_(newState.m_60734_()))
			level.m_46747_(pos);
	}

	/** hasAnalogOutputSignal */
	public boolean m_7278_(BlockState state) {
		return false;
	}

	/** getAnalogOutputSignal */
	public int m_6782_(BlockState state, Level level, BlockPos pos) {
		return 0;
	}

	/** getFluidState */
	public FluidState m_5888_(BlockState state) {
		return NO_FLUID;
	}

	/** updateShape: the state this block takes after its neighbour on {@code direction} changed. */
	public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbourState, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
		return state;
	}

	/** neighborChanged */
	public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbourBlock, BlockPos neighbourPos, boolean moving) {
	}

	/** getSignal: the redstone signal this block gives out on {@code direction}. */
	public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		return 0;
	}

	/** isSignalSource */
	public boolean m_7899_(BlockState state) {
		return false;
	}

	public static class Properties {
		/**
		 * Instrument, sound, destroy time and explosion resistance are stored but never read, so
		 * unlike in the game they change nothing.
		 */
		private NoteBlockInstrument instrument;
		private SoundType soundType;
		private float destroyTime;
		private float explosionResistance;
		private ToIntFunction<BlockState> lightEmission = state -> 0;
		private boolean canOcclude = true;
		/**
		 * Defaults to true for every state; the game's default tests for a full collision shape.
		 */
		private StatePredicate isRedstoneConductor = (state, level, pos) -> true;

		private Properties() {
		}

		/** of */
		public static Properties m_284310_() {
			return new Properties();
		}

		/** instrument */
		public Properties m_280658_(NoteBlockInstrument instrument) {
			this.instrument = instrument;
			return this;
		}

		/** sound */
		public Properties m_60918_(SoundType soundType) {
			this.soundType = soundType;
			return this;
		}

		/** strength */
		public Properties m_60913_(float destroyTime, float explosionResistance) {
			this.destroyTime = destroyTime;
			this.explosionResistance = Math.max(0, explosionResistance);
			return this;
		}

		/** lightLevel: evaluated once per state when the block is made. */
		public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
			this.lightEmission = lightEmission;
			return this;
		}

		/** noOcclusion */
		public Properties m_60955_() {
			this.canOcclude = false;
			return this;
		}

		/** isRedstoneConductor */
		public Properties m_60924_(StatePredicate predicate) {
			this.isRedstoneConductor = predicate;
			return this;
		}
	}

	@FunctionalInterface
	public interface StatePredicate {
		/** test */
		boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
	}

	public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
		private final int lightEmission;

		protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
			super(owner, values);
			this.lightEmission = ((BlockBehaviour) owner).properties.lightEmission.applyAsInt(asState());
		}

		private BlockState asState() {
			return (BlockState) this;
		}

		/** getBlock */
		public Block m_60734_() {
			return owner;
		}

		/** is */
		public boolean m_60713_(Block block) {
			return owner == block;
		}

		/** isAir */
		public boolean m_60795_() {
			// Only the one AIR block counts; the game marks air with a block property, so cave air
			// and void air count too.
			return owner == Blocks.f_50016_;
		}

		/** getLightEmission, worked out once from the block's lightLevel function. */
		public int m_60791_() {
			return lightEmission;
		}

		/** hasBlockEntity */
		public boolean m_155947_() {
			return owner instanceof EntityBlock;
		}

		/** rotate */
		public BlockState m_60717_(Rotation rotation) {
			return owner.m_6843_(asState(), rotation);
		}

		/** getFluidState */
		public FluidState m_60819_() {
			return owner.m_5888_(asState());
		}

		/** getSignal */
		public int m_60746_(BlockGetter level, BlockPos pos, Direction direction) {
			return owner.m_6378_(asState(), level, pos, direction);
		}

		/** isSignalSource */
		public boolean m_60803_() {
			return owner.m_7899_(asState());
		}

		/** neighborChanged */
		public void m_60690_(Level level, BlockPos pos, Block neighbourBlock, BlockPos neighbourPos, boolean moving) {
			owner.m_6861_(asState(), level, pos, neighbourBlock, neighbourPos, moving);
		}

		/** onPlace */
		public void m_60696_(Level level, BlockPos pos, BlockState oldState, boolean moving) {
			owner.m_6807_(asState(), level, pos, oldState, moving);
		}

		/** onRemove */
		public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean moving) {
			owner.m_6810_(asState(), level, pos, newState, moving);
		}

		/** use */
		public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
			return owner.m_6227_(asState(), level, hit.m_82425_(), player, hand, hit);
		}

		/** tick */
		public void m_222963_(ServerLevel level, BlockPos pos, RandomSource random) {
			owner.m_213897_(asState(), level, pos, random);
		}

		/** updateShape */
		public BlockState m_60728_(Direction direction, BlockState neighbourState, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
			return owner.m_7417_(asState(), direction, neighbourState, level, pos, neighbourPos);
		}
	}
}
