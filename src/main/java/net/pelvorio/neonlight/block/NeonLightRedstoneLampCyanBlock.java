/*
 * Runs a directional lamp block whose BLOCKSTATE value sets its light level through
 * NeonLightRedstoneLampCyanLightLevel and, when the shimmer mod is loaded on the client, a cyan
 * point light. Placing the block schedules a first tick 15 ticks later; each tick runs
 * NeonLightOnTickUpdateProcedure and schedules the next one a tick ahead, so the lamp keeps
 * polling while it stands. The colorlight map, one per block instance and covering every position,
 * is locked during each access, so the tick, removal and explosion handlers can find the light at
 * a position and remove it. Placement and right-clicks hand off to procedure classes, and the
 * block entity supplies the menu, block events, drops and the comparator value.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampCyanBlockEntity;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.joml.Vector3f;

public class NeonLightRedstoneLampCyanBlock extends Block implements EntityBlock {
	/**
	 * Takes the values 0, 1 and 2. At 2 the lamp gives light level 7 and a shimmer light. At 1
	 * both are off. At 0 the light level is 0, but the tick leaves any existing shimmer light
	 * alone.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	// Shimmer colored lights, keyed by "x-y-z" block position
	public Map<String, ColorPointLight> colorlight = new HashMap<String, ColorPointLight>();

	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Set to 1 when the shimmer mod is loaded and to 0 otherwise. It is static, so every instance
	 * shares it, and all shimmer code runs only when it equals 1.
	 */
	public static int shimmerload;

	/**
	 * Ignores event, which is why the constructor can pass null.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightRedstoneLampCyanBlock() {
		// The light-level lambda builds a NeonLightRedstoneLampCyanLightLevel for each state, so
		// the light follows BLOCKSTATE. The last lambda returns false for every state, getter and
		// position.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f).m_60953_(s -> new NeonLightRedstoneLampCyanLightLevel(s).getLightLevel()).m_60955_()
				.m_60924_((bs, br, bp) -> false));
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
		// Probing here fixes shimmerload before any tick or removal handler reads it.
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
		// Every branch returns the same full 0 to 16 box, so the shape depends on neither
		// BLOCKSTATE nor FACING.
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
				case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
				default -> m_49796_(0, 0, 0, 16, 16, 16);
			};
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
				case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
				default -> m_49796_(0, 0, 0, 16, 16, 16);
			};
		}
		return switch (state.m_61143_(FACING)) {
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
		// Both properties must be registered here, or reading or setting them on a state of this
		// block would throw.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Only FACING comes from the placement context; BLOCKSTATE keeps its value from the
		// default state.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Maps the current FACING through rot, so a rotated structure keeps the lamp facing the
		// same way relative to it.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Starts the tick loop; after this first tick, m_213897_ schedules each next one itself.
		world.m_186460_(pos, this, 15);
		NeonLightBlockAddedProcedure.execute(world, (int) pos.m_123341_(), (int) pos.m_123342_(),
				(int) pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = (int) pos.m_123341_();
		int y = (int) pos.m_123342_();
		int z = (int) pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Without this reschedule the procedure would run only once after placement.
		world.m_186460_(pos, this, 1);
		// Key example: a lamp at (10, 64, -3) is stored under "10-64--3". The lock matters because
		// the removal and explosion handlers use the same map.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if ((blockstate.m_61143_((BLOCKSTATE))) == 2) {
				if (currentColorLight == null) {
					// Centres the light in the block, so (10, 64, -3) gives (10.5, 64.5, -2.5).
					Vec3 lightPos = new Vec3((double) (pos.m_123341_() + 0.5), (double) (pos.m_123342_() + 0.5), (double) (pos.m_123343_() + 0.5));
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = 0xff247575;
					float radius = 3f;
					// If addLight returns null, null is stored, and the next tick in state 2 tries
					// again, because get also returns null.
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();
					this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					// An existing light is refreshed on every tick while the state stays 2.
					currentColorLight.update();
				}
			} else if ((blockstate.m_61143_((BLOCKSTATE))) == 1) {
				if (currentColorLight != null) {
					currentColorLight.remove();
					// The key stays mapped to null rather than removed, so a later return to 2
					// takes the null branch and adds a fresh light.
					this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Clears the light at this position using the same key format as the tick, so if the block
		// is placed again, state 2 creates a new light.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = (int) pos.m_123341_();
			int y = (int) pos.m_123342_();
			int z = (int) pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Clears the light the same way when an explosion destroys the block.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = (int) pos.m_123341_();
			int y = (int) pos.m_123342_();
			int z = (int) pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = (int) pos.m_123341_();
		int y = (int) pos.m_123342_();
		int z = (int) pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		// Returns SUCCESS whatever the procedure does.
		NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Returns null when there is no block entity or it is not a MenuProvider.
		return tileEntity instanceof MenuProvider ? (MenuProvider) tileEntity : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightRedstoneLampCyanBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Hands the event to the block entity and returns false when there is none.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block itself changes, so a change of BLOCKSTATE or FACING keeps the
		// block entity and the light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightRedstoneLampCyanBlockEntity be) {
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
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		// Returns 0 when no lamp block entity is present; otherwise the value is derived from its
		// contents.
		if (tileentity instanceof NeonLightRedstoneLampCyanBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
