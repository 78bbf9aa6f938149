/*
 * Defines a placeable directional light block with three numbered states and, when the Shimmer mod
 * is present, keeps a coloured point light alive at each lit position. Placement starts a one-tick
 * timer that reschedules itself forever. Each run of that timer calls the tick procedure and then
 * adds, refreshes or removes the Shimmer light according to BLOCKSTATE. All placed copies share
 * one block instance, so their lights live in a single position-keyed map guarded by a lock. The
 * removal, break and explosion hooks drop the light for that position.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightVBlueBlockEntity;
import net.pelvorio.neonlight.procedures.NeonLightBlockAddedProcedure;
import net.pelvorio.neonlight.procedures.NeonLightOnTickUpdateProcedure;
import net.pelvorio.neonlight.procedures.NeonLightVNoneOnBlockRightClickedProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.joml.Vector3f;

/**
 * Block type with FACING, WATERLOGGED and a three-valued BLOCKSTATE, backed by a block entity of
 * the matching class that the container, event and comparator methods below look up.
 */
public class NeonLightVBlueBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * Range 0 to 2. In the tick, 2 creates or refreshes the Shimmer light and 1 removes it; 0
	 * neither creates nor removes one.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Keys are "x-y-z" built from the block position, e.g. (10, -3, 4) gives "10--3-4". Removed
	 * lights stay as keys mapped to null, so a null from get means either never lit or switched
	 * off, and both lead to a new light when state 2 returns.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * 1 when the "shimmer" mod is loaded, 0 otherwise; static, so one value serves every block and
	 * every light branch checks it first.
	 */
	public static int shimmerload;

	/**
	 * The event argument is ignored, which is why the constructor can pass null.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	/**
	 * Builds the block properties and default state, then refreshes shimmerload so the flag is set
	 * before any placement or tick can read it.
	 */
	public NeonLightVBlueBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f).m_60953_(s -> {
					// Maps BLOCKSTATE to a per-state level: 2 gives 7, while 1 and any other value
					// give 0.
					if (s.m_61143_(BLOCKSTATE) == 1)
						return 0;
					if (s.m_61143_(BLOCKSTATE) == 2)
						return 7;
					return 0;
				}).m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state is facing north and not waterlogged; BLOCKSTATE keeps whatever value
		// that base state already holds.
		this.m_49959_((BlockState) ((BlockState) ((BlockState) this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH))
				.m_61124_(WATERLOGGED, false));
		execute(null);
	}

	/**
	 * True exactly when the state's fluid is empty, so a waterlogged copy returns false.
	 */
	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return state.m_60819_().m_76178_();
	}

	/**
	 * Returns 0 for every state and position.
	 */
	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	/**
	 * The three BLOCKSTATE branches build identical shapes, so the outline depends only on FACING;
	 * a change to one branch must be copied to the others to keep the states alike.
	 */
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		if (state.m_61143_(BLOCKSTATE) == 1) {
			VoxelShape shape;
			switch (state.m_61143_(FACING)) {
			case NORTH: {
				// Each shape joins four boxes on a 0 to 16 grid: a thin core, a wider sleeve
				// around it and two end caps. For NORTH all four sit at z 13 to 16, against the
				// south face.
				shape = Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), m_49796_(7, 2, 13, 9, 14, 15),
						m_49796_(7, 0, 13, 9, 2, 16), m_49796_(7, 14, 13, 9, 16, 16));
				break;
			}
			case EAST: {
				shape = Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), m_49796_(1, 2, 7, 3, 14, 9),
						m_49796_(0, 0, 7, 3, 2, 9), m_49796_(0, 14, 7, 3, 16, 9));
				break;
			}
			case WEST: {
				shape = Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), m_49796_(13, 2, 7, 15, 14, 9),
						m_49796_(13, 0, 7, 16, 2, 9), m_49796_(13, 14, 7, 16, 16, 9));
				break;
			}
			case UP: {
				shape = Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), m_49796_(7, 1, 2, 9, 3, 14),
						m_49796_(7, 0, 0, 9, 3, 2), m_49796_(7, 0, 14, 9, 3, 16));
				break;
			}
			case DOWN: {
				shape = Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), m_49796_(7, 13, 2, 9, 15, 14),
						m_49796_(7, 13, 14, 9, 16, 16), m_49796_(7, 13, 0, 9, 16, 2));
				break;
			}
			// Reached for SOUTH, the only facing without its own case; the boxes sit at z 0 to 3.
			default: {
				shape = Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), m_49796_(7, 2, 1, 9, 14, 3),
						m_49796_(7, 0, 0, 9, 2, 3), m_49796_(7, 14, 0, 9, 16, 3));
				break;
			}
			}
			return shape;
		}
		if (state.m_61143_(BLOCKSTATE) == 2) {
			VoxelShape shape;
			switch (state.m_61143_(FACING)) {
			case NORTH: {
				shape = Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), m_49796_(7, 2, 13, 9, 14, 15),
						m_49796_(7, 0, 13, 9, 2, 16), m_49796_(7, 14, 13, 9, 16, 16));
				break;
			}
			case EAST: {
				shape = Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), m_49796_(1, 2, 7, 3, 14, 9),
						m_49796_(0, 0, 7, 3, 2, 9), m_49796_(0, 14, 7, 3, 16, 9));
				break;
			}
			case WEST: {
				shape = Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), m_49796_(13, 2, 7, 15, 14, 9),
						m_49796_(13, 0, 7, 16, 2, 9), m_49796_(13, 14, 7, 16, 16, 9));
				break;
			}
			case UP: {
				shape = Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), m_49796_(7, 1, 2, 9, 3, 14),
						m_49796_(7, 0, 0, 9, 3, 2), m_49796_(7, 0, 14, 9, 3, 16));
				break;
			}
			case DOWN: {
				shape = Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), m_49796_(7, 13, 2, 9, 15, 14),
						m_49796_(7, 13, 14, 9, 16, 16), m_49796_(7, 13, 0, 9, 16, 2));
				break;
			}
			default: {
				shape = Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), m_49796_(7, 2, 1, 9, 14, 3),
						m_49796_(7, 0, 0, 9, 2, 3), m_49796_(7, 14, 0, 9, 16, 3));
				break;
			}
			}
			return shape;
		} else {
			VoxelShape shape;
			switch (state.m_61143_(FACING)) {
			case NORTH: {
				shape = Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), m_49796_(7, 2, 13, 9, 14, 15),
						m_49796_(7, 0, 13, 9, 2, 16), m_49796_(7, 14, 13, 9, 16, 16));
				break;
			}
			case EAST: {
				shape = Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), m_49796_(1, 2, 7, 3, 14, 9),
						m_49796_(0, 0, 7, 3, 2, 9), m_49796_(0, 14, 7, 3, 16, 9));
				break;
			}
			case WEST: {
				shape = Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), m_49796_(13, 2, 7, 15, 14, 9),
						m_49796_(13, 0, 7, 16, 2, 9), m_49796_(13, 14, 7, 16, 16, 9));
				break;
			}
			case UP: {
				shape = Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), m_49796_(7, 1, 2, 9, 3, 14),
						m_49796_(7, 0, 0, 9, 3, 2), m_49796_(7, 0, 14, 9, 3, 16));
				break;
			}
			case DOWN: {
				shape = Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), m_49796_(7, 13, 2, 9, 15, 14),
						m_49796_(7, 13, 14, 9, 16, 16), m_49796_(7, 13, 0, 9, 16, 2));
				break;
			}
			default: {
				shape = Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), m_49796_(7, 2, 1, 9, 14, 3),
						m_49796_(7, 0, 0, 9, 2, 3), m_49796_(7, 14, 0, 9, 16, 3));
				break;
			}
			}
			return shape;
		}
	}

	/**
	 * Registers all three properties; leaving one out would make every later get or set of it on
	 * this block's states fail.
	 */
	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(new Property[] { FACING, WATERLOGGED, BLOCKSTATE });
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Checks the fluid already at the target position, so placing into Fluids.f_76193_ starts
		// the block waterlogged.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		// Facing is taken from the context's clicked-face value, not from the player's look
		// direction.
		return (BlockState) ((BlockState) this.m_49966_().m_61124_(FACING, context.m_43719_()))
				.m_61124_(WATERLOGGED, flag);
	}

	/**
	 * Rotation only turns FACING; WATERLOGGED and BLOCKSTATE carry over unchanged.
	 */
	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING,
				rot.m_55954_(state.m_61143_(FACING)));
	}

	/**
	 * Mirroring is expressed as the rotation the mirror returns for the current FACING.
	 */
	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(
				mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	/**
	 * While waterlogged, reports the still source form of Fluids.f_76193_ so the block behaves as
	 * holding fluid.
	 */
	@Override
	public FluidState m_5888_(BlockState state) {
		return state.m_61143_(WATERLOGGED)
				? Fluids.f_76193_.m_76068_(false)
				: super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos,
			BlockPos facingPos) {
		// A waterlogged block schedules a fluid tick on each neighbour change so the held fluid
		// can flow, using that fluid's own delay for this world.
		if (state.m_61143_(WATERLOGGED))
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	/**
	 * Accepts redstone connections from every side, in every state.
	 */
	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Starts the one-tick cycle before the placement procedure runs; the tick method then
		// reschedules itself, so this is the only place the cycle begins.
		world.m_186460_(pos, this, 1);
		// Placement logic lives in the shared procedure, which receives the raw coordinates
		// instead of the BlockPos.
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	// scheduled every tick; keeps the Shimmer light in step with the lit state
	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Rescheduling on every run keeps the tick going for as long as the block exists.
		world.m_186460_(pos, this, 1);
		// Restricted to the physical client, so a dedicated server never calls LightManager; the
		// lock stops the removal hooks from editing the shared map mid-update.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					// The light is centred in the block by adding 0.5 on each axis, e.g. position
					// (10, 64, -3) gives (10.5, 64.5, -2.5).
					Vec3 lightPos = new Vec3((double) pos.m_123341_() + 0.5, (double) pos.m_123342_() + 0.5, (double) pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = -16776961;
					float radius = 5f;
					// addLight may return null, hence the guard before update; a null result is
					// still stored, so the next tick tries again.
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else {
				// Only state 1 turns the light off; a block left in state 0 keeps any light it
				// already had.
				if (blockstate.m_61143_(BLOCKSTATE) == 1) {
					if (currentColorLight != null) {
						currentColorLight.remove();
						// Storing null instead of removing the key still makes the next state-2
						// tick create a fresh light.
						colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
					}
				}
			}
		}
	}

	/**
	 * Light clean-up runs only while shimmerload is 1, and the super call sits inside that same
	 * check.
	 */
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	/**
	 * Same clean-up as the break hook, for blocks destroyed by an explosion.
	 */
	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	/**
	 * Every right-click is handed to the procedure with the player and reported as SUCCESS, so no
	 * item use follows, whatever the procedure did.
	 */
	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	/**
	 * Offers a menu only when the block entity at the position implements MenuProvider; otherwise
	 * null means no menu.
	 */
	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		return tileEntity instanceof MenuProvider ? (MenuProvider) tileEntity : null;
	}

	/**
	 * Each placed block gets its own block entity instance for its position and state.
	 */
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightVBlueBlockEntity(pos, state);
	}

	/**
	 * Forwards block events to the block entity and returns false when there is none, so an event
	 * is never handled without it.
	 */
	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	/**
	 * Runs only when the block type changes; a state change such as BLOCKSTATE 1 to 2 keeps the
	 * entity, its contents and the light.
	 */
	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightVBlueBlockEntity be) {
				// Drops the entity's contents into the world, then updates neighbour comparators
				// before the entity is removed by super.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	/**
	 * Enables the comparator output computed below.
	 */
	@Override
	public boolean m_7278_(BlockState state) {
		return true;
	}

	/**
	 * Comparator output comes from the block entity's contents, and is 0 when the entity is
	 * missing or of another class.
	 */
	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightVBlueBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
