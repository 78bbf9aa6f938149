/*
 * A directional lamp block with an integer BLOCKSTATE (0 to 2) and a FACING property; the
 * light-level function gives 7 only when BLOCKSTATE is 2. Placement, ticks and right-clicks are
 * handed to the NeonLight procedures, and the tick method re-issues its own m_186460_ call with
 * delay 1 on every run. When the shimmer mod is loaded and the code runs on the client, each tick
 * also keeps one ColorPointLight per block position in colorlight: it is created while BLOCKSTATE
 * is 2 and removed when it is 1. The removal paths (m_6786_, m_7592_ and m_6810_) take out the
 * light for that position the same way. Each block gets its own block entity, which serves events,
 * dropped contents, a menu provider and an integer read through AbstractContainerMenu.m_38938_.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampBrownBlockEntity;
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

public class NeonLightRedstoneLampBrownBlock extends Block implements EntityBlock {
	/**
	 * Only values 0, 1 and 2 exist; 2 means lit with a coloured light, 1 means the coloured light
	 * is removed.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	/**
	 * Keys are "x-y-z" strings, so a block at (10, 64, -3) maps to "10-64--3"; entries are set to
	 * null on removal instead of deleted, and every access locks on this map.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Static, so every instance shares it; 1 when a mod with id "shimmer" is loaded, otherwise 0,
	 * and every coloured-light branch tests it.
	 */
	public static int shimmerload = 0;

	/**
	 * The event argument is ignored, so null is accepted; each call simply recomputes shimmerload.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightRedstoneLampBrownBlock() {
		// The light lambda maps BLOCKSTATE 1 to 0, 2 to 7 and anything else to 0.
		super(Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f).m_60953_(s -> {
					if (s.m_61143_(BLOCKSTATE) == 1) {
						return 0;
					} else if (s.m_61143_(BLOCKSTATE) == 2) {
						return 7;
					} else {
						return 0;
					}
				}).m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state faces NORTH; BLOCKSTATE keeps its first value, 0.
		this.m_49959_((this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));
		// Called here so shimmerload is set before this block can run any tick.
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// Returns true for every state and position.
		return true;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Returns 0 for every state and position.
		return 0;
	}

	@Override
	@Nullable
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	@Override
	@Nullable
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Every branch for every BLOCKSTATE and FACING yields the same full 0 to 16 box, so
		// neither property changes this shape.
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case EAST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				default -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			};
		}
		if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case EAST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				default -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			};
		}
		return switch (state.m_61143_(FACING)) {
			case NORTH -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			case EAST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			case WEST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			case UP -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			case DOWN -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			default -> Block.m_49796_(0, 0, 0, 16, 16, 16);
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// The get and set calls on FACING and BLOCKSTATE elsewhere rely on both being registered
		// here.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Facing comes from context.m_43719_(); BLOCKSTATE keeps its default of 0.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring is expressed as the rotation mirrorIn.m_54846_ returns for the current facing.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		// True for every side, including a null side.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Delay 15 here starts the cycle; the tick method then repeats the same call with delay 1
		// on each run.
		world.m_186460_(pos, this, 15);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightBlockAddedProcedure.execute(world, x, y, z);
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Re-issuing this call on each run keeps the tick cycle going for as long as the block
		// stays.
		world.m_186460_(pos, this, 1);
		// The map is only touched on the client with shimmer loaded; the lock keeps reads and
		// writes from other methods apart.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					// The light sits at the block centre, so (10, 64, -3) gives (10.5, 64.5,
					// -2.5).
					Vec3 currentLight = new Vec3((pos.m_123341_() + 0.5), (pos.m_123342_() + 0.5), (pos.m_123343_() + 0.5));
					Vector3f currentLightVector3f = new Vector3f((float) currentLight.m_7096_(), (float) currentLight.m_7098_(), (float) currentLight.m_7094_());
					// The colour constant and radius 3 are passed to LightManager.addLight
					// unchanged.
					int Color = 0xFF744100;
					float radius = 3f;
					currentColorLight = LightManager.INSTANCE.addLight(currentLightVector3f, Color, radius);
					// addLight may return null; null is then stored, the next run finds no light
					// and tries to add one again.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					// While BLOCKSTATE stays 2, the existing light is only updated, not recreated.
					currentColorLight.update();
				}
			} else {
				// Storing null after remove() lets a later return to state 2 create a fresh light.
				if (blockstate.m_61143_(BLOCKSTATE) == 1) {
					if (currentColorLight != null) {
						currentColorLight.remove();
						colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
					}
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			// Same "x-y-z" key as the tick method, so the light created there is the one removed
			// here.
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			// Same removal as m_6786_, run for this position after the explosion call.
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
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
		// The procedure gets the world, block position and player; the method returns SUCCESS
		// whatever it does.
		NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Null when there is no block entity or it does not implement MenuProvider.
		return tileEntity instanceof MenuProvider ? (MenuProvider) tileEntity : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed block gets its own block entity for this position.
		return new NeonLightRedstoneLampBrownBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// The event is forwarded to the block entity's m_7531_; with no entity the result is
		// false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Only a change to a different block runs this, so changing BLOCKSTATE or FACING keeps the
		// block entity and the coloured light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightRedstoneLampBrownBlockEntity be) {
				// Contents are dropped through Containers.m_19002_ before world.m_46717_ is called
				// for this position.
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
		// True for every state; the value read back comes from m_6782_ below.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// Uses AbstractContainerMenu.m_38938_ on the block entity, and 0 when it is missing or of
		// another type.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightRedstoneLampBrownBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
