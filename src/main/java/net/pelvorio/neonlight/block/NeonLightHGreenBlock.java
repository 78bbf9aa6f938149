/*
 * Defines a directional, waterloggable light block whose BLOCKSTATE value (0 to 2) drives its
 * light output and, when the shimmer mod is present, a coloured point light. Placement and
 * neighbour changes set FACING and WATERLOGGED. Once added, the block schedules itself a tick
 * every tick; each tick runs a tick procedure and then, on the client side, creates, refreshes or
 * removes a ColorPointLight held in colorlight under an "x-y-z" key. Breaking, exploding or
 * replacing the block removes that light under the same lock. Right-clicks, placement and ticks
 * hand off to procedure classes, while a per-position block entity supplies menus, block events
 * and a container-derived value.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightHGreenBlockEntity;
import net.pelvorio.neonlight.procedures.NeonLightBlockAddedProcedure;
import net.pelvorio.neonlight.procedures.NeonLightOnTickUpdateProcedure;
import net.pelvorio.neonlight.procedures.NeonLightVNoneOnBlockRightClickedProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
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

public class NeonLightHGreenBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * Three-valued mode read by the light lambda, the shape method and the tick. A value of 2
	 * turns the coloured light on, 1 removes it, and 0 leaves any existing light untouched.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Lights live on the block object, so positions are told apart by a key built from the
	 * coordinates; for example, pos (10, 64, -3) gives "10-64--3". Removed lights stay behind as
	 * null entries. The map is also the lock for every access.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * Static flag set by execute: 1 when the shimmer mod is loaded and 0 otherwise. Every
	 * light-handling branch checks it for 1.
	 */
	public static int shimmerload;

	/**
	 * Called from the constructor, so the flag is set as soon as a block object exists. Because
	 * the flag is static, the last call decides it for all instances.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload=1;
		} else {
			shimmerload=0;
		}
	}

	public NeonLightHGreenBlock() {
		super(BlockBehaviour.Properties.m_284310_()
				.m_280658_(NoteBlockInstrument.HAT)
				.m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f)
				.m_60953_(s -> {
					// Maps BLOCKSTATE to a value: 2 yields 7, while 1 and 0 both yield 0.
					if ((s.m_61143_(BLOCKSTATE)) == 1) {
						return 0;
					} else if ((s.m_61143_(BLOCKSTATE)) == 2) {
						return 7;
					}
					return 0;
				})
				.m_60955_()
				.m_60924_((bs, br, bp) -> false));
		// The default state faces NORTH and is dry. BLOCKSTATE is not set here, so it keeps the
		// state definition's default.
		this.m_49959_((BlockState) ((BlockState) ((BlockState) this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH)).m_61124_(WATERLOGGED, false));
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// The answer depends only on the fluid state, which m_5888_ ties to WATERLOGGED.
		return state.m_60819_().m_76178_();
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Returns 0 for every state and position.
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Returns one fixed shape for every state, unlike the FACING-dependent shape below.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// All three BLOCKSTATE branches return identical boxes, so only FACING changes the shape.
		// Coordinates run 0 to 16 per axis. Each shape is a thin bar 12 long, a 2x2 sleeve around
		// it, and two end pieces that reach the block side opposite FACING. For example, NORTH
		// puts every part at z 13 to 16.
		if (state.m_61143_(BLOCKSTATE) == 1) {
			switch (state.m_61143_(FACING)) {
				case NORTH :
					return Shapes
							.m_83124_(
									m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
													m_49796_(2, 7, 13, 14, 9, 15),
													m_49796_(14, 7, 13, 16, 9, 16),
													m_49796_(0, 7, 13, 2, 9, 16));
				case EAST :
					return Shapes
							.m_83124_(
									m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
													m_49796_(1, 7, 2, 3, 9, 14),
													m_49796_(0, 7, 14, 3, 9, 16),
													m_49796_(0, 7, 0, 3, 9, 2));
				case WEST :
					return Shapes
							.m_83124_(
									m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
													m_49796_(13, 7, 2, 15, 9, 14),
													m_49796_(13, 7, 0, 16, 9, 2),
													m_49796_(13, 7, 14, 16, 9, 16));
				case UP :
					return Shapes
							.m_83124_(
									m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
													m_49796_(2, 1, 7, 14, 3, 9),
													m_49796_(14, 0, 7, 16, 3, 9),
													m_49796_(0, 0, 7, 2, 3, 9));
				case DOWN :
					return Shapes
							.m_83124_(
									m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
													m_49796_(2, 13, 7, 14, 15, 9),
													m_49796_(14, 13, 7, 16, 16, 9),
													m_49796_(0, 13, 7, 2, 16, 9));
				// Only SOUTH reaches this default case, which places the parts at z 0 to 3.
				default :
					return Shapes
							.m_83124_(
									m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
													m_49796_(2, 7, 1, 14, 9, 3),
													m_49796_(0, 7, 0, 2, 9, 3),
													m_49796_(14, 7, 0, 16, 9, 3));
			}
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			switch (state.m_61143_(FACING)) {
				case NORTH :
					return Shapes
							.m_83124_(
									m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
													m_49796_(2, 7, 13, 14, 9, 15),
													m_49796_(14, 7, 13, 16, 9, 16),
													m_49796_(0, 7, 13, 2, 9, 16));
				case EAST :
					return Shapes
							.m_83124_(
									m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
													m_49796_(1, 7, 2, 3, 9, 14),
													m_49796_(0, 7, 14, 3, 9, 16),
													m_49796_(0, 7, 0, 3, 9, 2));
				case WEST :
					return Shapes
							.m_83124_(
									m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
													m_49796_(13, 7, 2, 15, 9, 14),
													m_49796_(13, 7, 0, 16, 9, 2),
													m_49796_(13, 7, 14, 16, 9, 16));
				case UP :
					return Shapes
							.m_83124_(
									m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
													m_49796_(2, 1, 7, 14, 3, 9),
													m_49796_(14, 0, 7, 16, 3, 9),
													m_49796_(0, 0, 7, 2, 3, 9));
				case DOWN :
					return Shapes
							.m_83124_(
									m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
													m_49796_(2, 13, 7, 14, 15, 9),
													m_49796_(14, 13, 7, 16, 16, 9),
													m_49796_(0, 13, 7, 2, 16, 9));
				default :
					return Shapes
							.m_83124_(
									m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
													m_49796_(2, 7, 1, 14, 9, 3),
													m_49796_(0, 7, 0, 2, 9, 3),
													m_49796_(14, 7, 0, 16, 9, 3));
			}
		} else {
			switch (state.m_61143_(FACING)) {
				case NORTH :
					return Shapes
							.m_83124_(
									m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
													m_49796_(2, 7, 13, 14, 9, 15),
													m_49796_(14, 7, 13, 16, 9, 16),
													m_49796_(0, 7, 13, 2, 9, 16));
				case EAST :
					return Shapes
							.m_83124_(
									m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
													m_49796_(1, 7, 2, 3, 9, 14),
													m_49796_(0, 7, 14, 3, 9, 16),
													m_49796_(0, 7, 0, 3, 9, 2));
				case WEST :
					return Shapes
							.m_83124_(
									m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
													m_49796_(13, 7, 2, 15, 9, 14),
													m_49796_(13, 7, 0, 16, 9, 2),
													m_49796_(13, 7, 14, 16, 9, 16));
				case UP :
					return Shapes
							.m_83124_(
									m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
													m_49796_(2, 1, 7, 14, 3, 9),
													m_49796_(14, 0, 7, 16, 3, 9),
													m_49796_(0, 0, 7, 2, 3, 9));
				case DOWN :
					return Shapes
							.m_83124_(
									m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
													m_49796_(2, 13, 7, 14, 15, 9),
													m_49796_(14, 13, 7, 16, 16, 9),
													m_49796_(0, 13, 7, 2, 16, 9));
				default :
					return Shapes
							.m_83124_(
									m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
													m_49796_(2, 7, 1, 14, 9, 3),
													m_49796_(0, 7, 0, 2, 9, 3),
													m_49796_(14, 7, 0, 16, 9, 3));
			}
		}
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// All three properties must be registered here, or the get and with calls on them
		// elsewhere would throw.
		builder.m_61104_(FACING, WATERLOGGED, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// True only when the fluid at the placement position is of type Fluids.f_76193_, so
		// placing into that fluid starts the block waterlogged.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		// FACING comes from the context's m_43719_, and the shapes then sit against the opposite
		// side of the block space. BLOCKSTATE stays at its default.
		return (BlockState) this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, flag);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Only FACING changes: mirroring is applied as the rotation the mirror gives for the
		// current facing.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@SuppressWarnings("deprecation")
	@Override
	public FluidState m_5888_(BlockState state) {
		// WATERLOGGED states report the m_76068_(false) fluid state of Fluids.f_76193_; all other
		// states defer to the parent.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@SuppressWarnings("deprecation")
	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			// Schedules a fluid tick using the fluid's own delay, so the contained fluid keeps
			// updating, before the parent's update runs.
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		// Accepts a redstone connection on every side for every state.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Starts the self-renewing loop: m_213897_ schedules the next tick one tick later, so the
		// block ticks every tick while it exists.
		world.m_186460_(pos, this, 1);
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@SuppressWarnings("deprecation")
	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Rescheduling happens before the light branch, so the loop continues even when that
		// branch is skipped.
		world.m_186460_(pos, this, 1);
		// dist is the physical side, so this branch also runs in the server tick of a client
		// process and never on a dedicated server. The lock is shared with m_6786_ and m_7592_.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = this.colorlight
					.get((x) + "-" + (y) + "-" + (z));
			if ((blockstate.m_61143_(BLOCKSTATE)) == 2) {
				// A null entry, whether missing or cleared earlier, means a light must be created.
				// If addLight returns null, the null is stored and the next tick tries again.
				if (currentColorLight == null) {
					// The light is centred in the block: pos (10, 64, -3) gives (10.5, 64.5,
					// -2.5).
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
							pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(),
							(float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = 0xFF03A900;
					float radius = 5;
					currentColorLight = LightManager.INSTANCE
							.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();
					this.colorlight.put((x) + "-" + (y) + "-" + (z),
							currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if ((blockstate.m_61143_(BLOCKSTATE)) == 1) {
				if (currentColorLight != null) {
					currentColorLight.remove();
					this.colorlight.put((x) + "-" + (y) + "-" + (z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Both super and the light removal run only when shimmer is loaded. This method is also
		// reached from m_6810_ when the block is replaced.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight
					.get((x) + "-" + (y) + "-" + (z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				this.colorlight.put((x) + "-" + (y) + "-" + (z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Performs the same removal as m_6786_ for a block destroyed by an explosion, again with
		// super inside the shimmer check.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight
					.get((x) + "-" + (y) + "-" + (z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				this.colorlight.put((x) + "-" + (y) + "-" + (z), null);
			}
		}
	}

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
		// All right-click behaviour lives in the procedure, which receives the player. The result
		// is SUCCESS whatever the procedure does.
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Returns null when there is no block entity or when it is not a MenuProvider.
		return tileEntity instanceof MenuProvider ? (MenuProvider) tileEntity : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Creates one block entity per position, which the menu, event and comparator-style
		// methods look up.
		return new NeonLightHGreenBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// The parent's result is ignored: the answer comes from the block entity, or is false when
		// there is none.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block itself changes, not for a state change such as BLOCKSTATE or
		// WATERLOGGED, so toggling keeps the block entity and its contents.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightHGreenBlockEntity) {
				// Drops the entity's contents at pos, then calls m_46717_ for this block.
				Containers.m_19002_(world, pos, ((NeonLightHGreenBlockEntity) blockEntity));
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		// Always true, which pairs with the value computed by m_6782_ below.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightHGreenBlockEntity) {
			// The value is derived from the block entity's container contents by
			// AbstractContainerMenu.m_38938_; it is 0 for any other or missing entity.
			return AbstractContainerMenu.m_38938_((Container) tileentity);
		} else {
			return 0;
		}
	}
}
