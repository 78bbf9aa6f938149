/*
 * A directional block whose integer BLOCKSTATE (0 to 2) drives its behaviour, with a block entity
 * for each placed block. When the Shimmer mod is loaded and the code runs on the physical client,
 * the handler m_213897_ keeps one coloured point light per position in colorlight: it creates one
 * while BLOCKSTATE is 2 and removes it at 1. The removal hooks (m_6786_, m_7592_ and m_6810_) drop
 * that position's light too. Placement, each m_213897_ run and right-click first hand the
 * coordinates to separate procedure classes, which hold the lamp's own logic.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampYellowBlockEntity;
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

public class NeonLightRedstoneLampYellowBlock extends Block implements EntityBlock {
	/**
	 * Only 1 and 2 are tested anywhere below, so 0 takes every default path.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	//Shimmer color lights, keyed by block position
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	/**
	 * The block's direction; the constructor defaults it to NORTH, and placement, rotation and
	 * mirroring keep it current.
	 */
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * 1 when the Shimmer mod is loaded, 0 otherwise; every light branch below checks it, and the
	 * constructor sets it.
	 */
	public static int shimmerload = 0;

	//Check if Shimmer is Loaded
	public static void execute(@Nullable Event event) {
		// The event argument is never read, which is why the constructor can pass null.
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;

		} else {
			shimmerload = 0;
		}
	}

	public NeonLightRedstoneLampYellowBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f).m_60953_(s -> {
					// Maps BLOCKSTATE to a level: 2 gives 7, and both 1 and the fallback for 0
					// give 0.
					if (s.m_61143_((IntegerProperty) BLOCKSTATE) == 1)
						return 0;
					if (s.m_61143_((IntegerProperty) BLOCKSTATE) == 2)
						return 7;
					return 0;
				}).m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state is completed with FACING NORTH, so a state that never went through
		// placement still has a direction.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
		// Sets shimmerload as each instance is built, so the flag is ready before any light code
		// runs.
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState blockstate, BlockGetter world, BlockPos pos) {
		// Constant answers, the same for every state and position.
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
		// Every branch below returns the same full 0 to 16 box, so BLOCKSTATE and FACING don't
		// change the shape yet; each case is kept separate so one can be changed alone.
		if (state.m_61143_((IntegerProperty) BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
				case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
				default -> m_49796_(0, 0, 0, 16, 16, 16);
			};
		}
		if (state.m_61143_((IntegerProperty) BLOCKSTATE) == 2) {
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
		// Both properties must be registered here, or setting them on a state will fail.
		builder.m_61104_(new Property[]{FACING, BLOCKSTATE});
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// FACING comes from context.m_43719_; BLOCKSTATE keeps its default.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING is rotated; BLOCKSTATE passes through unchanged.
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
		// Queues this block at its position with the value 15; after that, m_213897_ re-queues
		// itself with 1.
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
		// Re-queued with 1 on every run, whatever the state, so the light check below is repeated
		// while the block stays.
		world.m_186460_(pos, this, 1);
		//Add Light Shimmer
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// Key format is "x-y-z"; for example, position (10, 64, -3) gives "10-64--3".
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			// Spawn the light only while the lamp is on
			if (blockstate.m_61143_((IntegerProperty) BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					// Adds 0.5 on each axis to centre the light in the block: (10, 64, -3) becomes
					// (10.5, 64.5, -2.5).
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = 0xFFEAF503;
					float radius = 3f;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// addLight's result is checked before use, but it is stored even if null, so
					// the next run with state 2 tries again.
					if (currentColorLight != null) currentColorLight.update();
					this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					// A light that already exists is only refreshed, never re-added, so one
					// position holds at most one light from this code.
					currentColorLight.update();
				}
			} else {
				// Remove the light when the lamp is off
				if ((blockstate.m_61143_((IntegerProperty) BLOCKSTATE) == 1) && (currentColorLight != null)) {
					currentColorLight.remove();
					// The key is kept with a null value rather than removed, so a later get
					// returns null and state 2 builds a new light.
					this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelIn, BlockPos pos, BlockState state) {
		//Remove Light Shimmer
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelIn, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			// Same key scheme as m_213897_, so this finds the light created for this position.
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	/**
	 * Explosions take the same light clean-up path as m_6786_.
	 */
	@Override
	public void m_7592_(Level blockAccess, BlockPos pos, Explosion explosionIn) {
		//Remove Light Shimmer
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(blockAccess, pos, explosionIn);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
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
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();

		// The procedure receives the clicking player; the result is SUCCESS whatever it does.
		NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// A menu is offered only when the block entity at this position implements MenuProvider;
		// otherwise null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightRedstoneLampYellowBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards the event id and parameter to the block entity; with no entity present the
		// answer is false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block itself changes, not on a change of BLOCKSTATE or FACING, so the
		// contents and the light survive a state change.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightRedstoneLampYellowBlockEntity be) {
				// The block entity's contents are spilled into the world before the entity goes,
				// and m_46717_ is then called for this position and block.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			// The parent handling comes last, after the contents and the light have been dealt
			// with.
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// Reads the value from the block entity's contents through AbstractContainerMenu.m_38938_;
		// any other entity, or none, gives 0.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightRedstoneLampYellowBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
