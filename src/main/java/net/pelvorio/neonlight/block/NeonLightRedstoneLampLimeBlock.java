/*
 * A directional block with a three-valued BLOCKSTATE that hands placement, ticking and
 * right-clicks to procedure classes and keeps a block entity for menus, block events, dropped
 * contents and comparator output. Once placed it schedules a first tick 15 ticks later, and each
 * tick reschedules itself one tick ahead, so the tick logic runs continuously. When the "shimmer"
 * mod is loaded and the code runs on the client distribution, each tick syncs a coloured point
 * light for the position: created or refreshed at state 2, removed at state 1. Breaking, exploding
 * or replacing the block removes that light through the same map, which every path locks before
 * touching.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampLimeBlockEntity;
import net.pelvorio.neonlight.procedures.NeonLightBlockAddedProcedure;
import net.pelvorio.neonlight.procedures.NeonLightOnTickUpdateProcedure;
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
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.joml.Vector3f;

public class NeonLightRedstoneLampLimeBlock extends Block implements EntityBlock {
	/**
	 * Holds 0, 1 or 2; the lambda at the constructor and the shape and tick logic below branch on
	 * it.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	// Shimmer lights, keyed by "x-y-z" block position
	public Map<String,ColorPointLight> colorlight=new HashMap<>();
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * 1 when the shimmer mod is present, else 0; it is static, so it is shared by every instance
	 * and set again on each construction.
	 */
	public static int shimmerload;

	/**
	 * The event argument is not read; the constructor passes null so the flag is set before any
	 * tick or removal checks it.
	 */
	public static void execute(@Nullable Event  event) {
		if(ModList.get().isLoaded("shimmer")) {
			shimmerload=1;
		} else {
			shimmerload=0;
		}
	}


	public NeonLightRedstoneLampLimeBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f).m_60953_(s -> s.m_61143_(BLOCKSTATE)==1 ? 0 : s.m_61143_(BLOCKSTATE)==2 ? 7 : 0).m_60955_().m_60924_((bs,br,bp)->false));
		// Only FACING is set explicitly here; BLOCKSTATE keeps the builder's default value.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		if(state.m_61143_(BLOCKSTATE)==1) {
			// Every branch below yields the same full 16x16x16 cube, so the outline never varies
			// with BLOCKSTATE or FACING; editing one case changes only that combination.
			return switch (state.m_61143_(FACING)) {
				case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
				case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
				default -> m_49796_(0, 0, 0, 16, 16, 16);
			};
		} else if(state.m_61143_(BLOCKSTATE)==2) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
				case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
				default -> m_49796_(0, 0, 0, 16, 16, 16);
			};
		}
		return  switch (state.m_61143_(FACING)) {
			case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
			case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
			case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
			case UP -> m_49796_(0, 0, 0, 16, 16, 16);
			case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
			default -> m_49796_(0, 0, 0, 16, 16, 16);
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here, or reading FACING or BLOCKSTATE from a state of
		// this block fails.
		builder.m_61104_(new Property[]{FACING, BLOCKSTATE});
	}

	public BlockState m_5573_(BlockPlaceContext context) {
		// The facing comes from the placement context, so the block points along the face the
		// player clicked.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring turns the facing into a rotation and applies that rotation to the whole state.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);

		// Starts the tick chain after 15 ticks; each tick then reschedules itself.
		world.m_186460_(pos, this, 15);
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);

		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();

		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Rescheduling one tick ahead keeps the tick running every game tick for as long as the
		// block stays.
		world.m_186460_(pos, this, 1);

		// The lock on the map serialises this update with the destroy, explosion and removal paths
		// that also clear entries.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// Keys join the coordinates with dashes, e.g. (1, -2, 3) gives "1--2-3".
			var currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
				if(blockstate.m_61143_(BLOCKSTATE) == 2) {
					if(currentColorLight == null) {
						Vec3 lightPos =new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
						Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
						int Color = 0xFF00FF00;
						float radius = 3f;
						// The light is centred in the block by the 0.5 offsets and given radius 3.
						currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
						// If addLight returns null, null is stored, so the next tick at state 2
						// tries to add a light again.
						if (currentColorLight != null) currentColorLight.update();
						colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
					} else {
						currentColorLight.update();
					}
				} else if (blockstate.m_61143_(BLOCKSTATE) == 1) {
					if (currentColorLight != null) {
						currentColorLight.remove();
						// Storing null rather than deleting the key lets a later switch back to
						// state 2 create a fresh light.
						colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
					}
				}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Both the super call and the light removal run only when the shimmer flag is 1.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			var currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// The same light removal as on destruction, reached when an explosion removes the block.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			var currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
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


		// The hit position and face read above are not passed on; only the world, block
		// coordinates and player reach the procedure.
		NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		// SUCCESS is returned whatever the procedure did.
		return InteractionResult.SUCCESS;
	}
	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// A menu is offered only when the block entity itself provides one; otherwise null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightRedstoneLampLimeBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Block events are forwarded to the block entity; with no entity the event is reported as
		// not handled.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Only a change to a different block runs this, so flipping BLOCKSTATE or FACING keeps the
		// entity and its light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightRedstoneLampLimeBlockEntity be) {
				// Drops the entity's contents at the position, then notifies neighbours that the
				// output signal changed.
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
		// Comparator output is enabled for every state.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		// The signal is derived from how full the block entity's container is; without that entity
		// it is 0.
		return tileentity instanceof NeonLightRedstoneLampLimeBlockEntity be ? AbstractContainerMenu.m_38938_(be) : 0;
	}
}
