/*
 * A wall-mounted directional block with a three-value integer state (0 to 2) that sets its light
 * level and, when the shimmer mod is loaded on the client, a coloured point light. Being added
 * schedules a first tick and runs the block-added procedure. Each tick runs the update procedure,
 * schedules the next tick one tick later, and then adds or refreshes the light in state 2 or
 * removes it in state 1. Lights live in one map on the block object, keyed by the "x-y-z" text of
 * each position and guarded by synchronizing on that map, and the destroy, explode and replace
 * paths clear the same key. Right-clicks go to a procedure, and a block entity supplies the menu,
 * event handling, dropped contents and the comparator-style count.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightPaneLightPurpleBlockEntity;
import net.pelvorio.neonlight.procedures.NeonLightOnTickUpdateProcedure;
import net.pelvorio.neonlight.procedures.NeonLightPaneLightBlockAddedProcedure;
import net.pelvorio.neonlight.procedures.NeonLightPanelLightOnBlockRightClickedProcedure;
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
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.joml.Vector3f;

public class NeonLightPaneLightPurpleBlock extends Block implements EntityBlock {
	/**
	 * Values 0 and 1 both give light level 0 and value 2 gives 7; only 1 and 2 change the coloured
	 * light in the tick method.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	/**
	 * Keys are built as x + "-" + y + "-" + z, so the position (10, 64, -3) gives "10-64--3".
	 * Removal puts null instead of deleting the key, and get returns null either way, so both
	 * cases count as having no light.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Holds 1 when a mod with id "shimmer" is loaded and 0 otherwise; it is static, so every
	 * instance reads the same value.
	 */
	public static int shimmerload;

	/**
	 * The event argument is ignored. The constructor calls this with null, so the flag is set
	 * before any tick or removal method reads it.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightPaneLightPurpleBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f)
				.m_60953_(s -> {
					// Maps BLOCKSTATE to a light level: 1 gives 0, 2 gives 7, and any other value
					// (only 0 here) gives 0.
					if ((s.m_61143_(BLOCKSTATE) == 1)) {
						return 0;
					}
					if ((s.m_61143_(BLOCKSTATE) == 2)) {
						return 7;
					}
					return 0;
				}).m_60955_().m_60924_((bs, br, bp) -> false));
		// Only FACING is set here, and it is set to NORTH; BLOCKSTATE keeps whatever default the
		// state definition gives it.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
		execute(null);
	}

	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// The same shape comes back for every state and position.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// All three BLOCKSTATE branches build the same shapes, so the result depends only on
		// FACING. Each shape is four one-pixel strips forming a frame, plus a plate, all inside
		// the one-pixel layer on the side opposite FACING. For NORTH, every box lies between z 15
		// and 16: the frame is 15.5 to 16 and the plate is 15 to 15.5.
		Direction tempSwitch = state.m_61143_(FACING);
		if (state.m_61143_(BLOCKSTATE) == 1) {
			VoxelShape return_shape;
			switch (tempSwitch) {
				case NORTH :
					return_shape = Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16),
							m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16),
							m_49796_(0, 0, 15, 16, 16, 15.5));
					break;
				case EAST :
					return_shape = Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16),
							m_49796_(0, 1, 0, 0.5, 15, 1), m_49796_(0, 1, 15, 0.5, 15, 16),
							m_49796_(0.5, 0, 0, 1, 16, 16));
					break;
				case WEST :
					return_shape = Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16),
							m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1),
							m_49796_(15, 0, 0, 15.5, 16, 16));
					break;
				case UP :
					return_shape = Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16),
							m_49796_(0, 0, 1, 1, 0.5, 15), m_49796_(15, 0, 1, 16, 0.5, 15),
							m_49796_(0, 0.5, 0, 16, 1, 16));
					break;
				case DOWN :
					return_shape = Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1),
							m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15),
							m_49796_(0, 15, 0, 16, 15.5, 16));
					break;
				// Reached only for SOUTH, the one Direction value not listed; it mirrors NORTH
				// into z 0 to 1.
				default :
					return_shape = Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), m_49796_(0, 15, 0, 16, 16, 0.5),
							m_49796_(15, 1, 0, 16, 15, 0.5), m_49796_(0, 1, 0, 1, 15, 0.5),
							m_49796_(0, 0, 0.5, 16, 16, 1));
					break;
			}
			return return_shape;
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			VoxelShape return_shape;
			switch (tempSwitch) {
				case NORTH :
					return_shape = Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16),
							m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16),
							m_49796_(0, 0, 15, 16, 16, 15.5));
					break;
				case EAST :
					return_shape = Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16),
							m_49796_(0, 1, 0, 0.5, 15, 1), m_49796_(0, 1, 15, 0.5, 15, 16),
							m_49796_(0.5, 0, 0, 1, 16, 16));
					break;
				case WEST :
					return_shape = Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16),
							m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1),
							m_49796_(15, 0, 0, 15.5, 16, 16));
					break;
				case UP :
					return_shape = Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16),
							m_49796_(0, 0, 1, 1, 0.5, 15), m_49796_(15, 0, 1, 16, 0.5, 15),
							m_49796_(0, 0.5, 0, 16, 1, 16));
					break;
				case DOWN :
					return_shape = Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1),
							m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15),
							m_49796_(0, 15, 0, 16, 15.5, 16));
					break;
				default :
					return_shape = Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), m_49796_(0, 15, 0, 16, 16, 0.5),
							m_49796_(15, 1, 0, 16, 15, 0.5), m_49796_(0, 1, 0, 1, 15, 0.5),
							m_49796_(0, 0, 0.5, 16, 16, 1));
					break;
			}
			return return_shape;
		}
		// State 0 falls through to the same shapes again.
		VoxelShape return_shape;
		switch (tempSwitch) {
			case NORTH :
				return_shape = Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16),
						m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16),
						m_49796_(0, 0, 15, 16, 16, 15.5));
				break;
			case EAST :
				return_shape = Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16),
						m_49796_(0, 1, 0, 0.5, 15, 1), m_49796_(0, 1, 15, 0.5, 15, 16),
						m_49796_(0.5, 0, 0, 1, 16, 16));
				break;
			case WEST :
				return_shape = Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16),
						m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1),
						m_49796_(15, 0, 0, 15.5, 16, 16));
				break;
			case UP :
				return_shape = Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16),
						m_49796_(0, 0, 1, 1, 0.5, 15), m_49796_(15, 0, 1, 16, 0.5, 15),
						m_49796_(0, 0.5, 0, 16, 1, 16));
				break;
			case DOWN :
				return_shape = Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1),
						m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15),
						m_49796_(0, 15, 0, 16, 15.5, 16));
				break;
			default :
				return_shape = Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), m_49796_(0, 15, 0, 16, 16, 0.5),
						m_49796_(15, 1, 0, 16, 15, 0.5), m_49796_(0, 1, 0, 1, 15, 0.5),
						m_49796_(0, 0, 0.5, 16, 16, 1));
				break;
		}
		return return_shape;
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here before the constructor can set FACING on the
		// default state.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// FACING comes from the placement context, and BLOCKSTATE keeps its default value.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring is done by turning the mirror into a rotation of the current FACING.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// The tick method schedules the following tick itself, so this first schedule, 15 ticks
		// ahead, starts the chain for a newly added block.
		world.m_186460_(pos, this, 15);
		NeonLightPaneLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Scheduling one tick ahead each time makes the update procedure and the light check run
		// on every tick while the block stays.
		world.m_186460_(pos, this, 1);
		// Runs only when shimmer is loaded and the code is on the client. It locks the same map as
		// the destroy and explode paths, so a light is not added and removed at once.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)));
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				if ((currentColorLight == null)) {
					// The light sits at the block's centre, each coordinate plus 0.5, and uses a
					// fixed colour with a radius of 3.0.
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = -9436929;
					float radius = 3.0f;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// addLight may return null. The null is still stored, and since get then
					// returns null, the next tick in state 2 tries to add the light again.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), currentColorLight);
				} else {
					// An existing light is refreshed on every tick while the state stays at 2.
					currentColorLight.update();
				}
			} else if (blockstate.m_61143_(BLOCKSTATE) == 1 && !(currentColorLight == null)) {
				currentColorLight.remove();
				colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), null);
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// The whole body, including the super call, runs only when shimmerload is 1; with shimmer
		// absent, nothing here runs at all.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();

			ColorPointLight currentColorLight = colorlight.get((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)));

			// A null or missing entry means no light is live, so nothing is removed.
			if (!(currentColorLight == null)) {
				currentColorLight.remove();
				colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same gate and clean-up as the destroy path above, keyed by the same position text.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();

			ColorPointLight currentColorLight = colorlight.get((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)));

			if (!(currentColorLight == null)) {
				currentColorLight.remove();
				colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The super result is discarded: every right-click runs the procedure and reports SUCCESS,
		// on either side.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();

		NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// A menu is offered only when the block entity at this position implements MenuProvider;
		// otherwise the result is null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightPaneLightPurpleBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Block events are passed on to the block entity; with no block entity present, the result
		// is false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// A change between states of this same block, such as BLOCKSTATE going from 1 to 2, fails
		// this check, so the block entity and the light survive it.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightPaneLightPurpleBlockEntity be) {
				// The entity's contents are dropped before super runs, because super is what takes
				// the block entity away.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		// Always true, so the value below is always read; it is derived from the block entity's
		// contents.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightPaneLightPurpleBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		// With no matching block entity at this position, the value is 0.
		return 0;
	}
}
