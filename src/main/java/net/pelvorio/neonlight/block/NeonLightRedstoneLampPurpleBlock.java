/*
 * Defines a directional redstone lamp block whose integer BLOCKSTATE (0 to 2) selects its light
 * value and, when the shimmer mod is loaded, a coloured point light. Placement runs m_6807_, which
 * hands the position to NeonLightBlockAddedProcedure and calls m_186460_ with 15. m_213897_ runs
 * NeonLightOnTickUpdateProcedure, calls m_186460_ again with 1, and then adds or updates the light
 * in state 2 and removes it in state 1. Lights live in the colorlight map, keyed by position and
 * guarded by synchronising on the map; m_6786_, m_7592_ and m_6810_ remove a position's light and
 * leave null in its slot. Right-clicks go to a procedure, and menu, block-event and m_6782_ calls
 * are forwarded to the block entity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampPurpleBlockEntity;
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

public class NeonLightRedstoneLampPurpleBlock extends Block implements EntityBlock {
	/**
	 * Takes 0, 1 or 2. In m_213897_, state 2 creates or updates the coloured light and state 1
	 * removes it.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	// Shimmer lights of the lamps, keyed by "x-y-z"
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Static flag: 1 when the shimmer mod is loaded and 0 otherwise. Every light branch below
	 * tests it, so without shimmer no ColorPointLight is ever created or removed.
	 */
	public static int shimmerload;
	@SuppressWarnings("deprecation")
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}
	public NeonLightRedstoneLampPurpleBlock() {

		// The lambda passed to m_60953_ maps state to a value: BLOCKSTATE 2 yields 7, while 1 and
		// the default 0 both yield 0. The m_60924_ lambda returns false for every state and
		// position.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s -> {
			if (s.m_61143_(BLOCKSTATE) == 1) {
				return 0;
			} else if (s.m_61143_(BLOCKSTATE) == 2) {
				return 7;
			}
			return 0;
		}).m_60955_().m_60924_((bs, br, bp) -> {
			return false;
		}));
		// FACING starts as NORTH in the default state; m_5573_ replaces it with the placement
		// direction.
		m_49959_((BlockState) ((BlockState) this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));
	    // Runs on each construction, so shimmerload is set before any method of this instance
	    // reads it.
	    execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}
	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return (int) 0;
	}
	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Every branch returns the same 16 by 16 by 16 box, so neither BLOCKSTATE nor FACING
		// changes the shape returned.
		if (((int)state.m_61143_(BLOCKSTATE)) == 1) {
			return switch (state.m_61143_(FACING)) {
			case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
			case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
			case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
			case UP -> m_49796_(0, 0, 0, 16, 16, 16);
			case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
			default -> m_49796_(0, 0, 0, 16, 16, 16);
			};
		} else if (((int)state.m_61143_(BLOCKSTATE)) == 2) {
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
		// Both properties must be registered here, because reading or setting FACING or BLOCKSTATE
		// on a state that lacks them throws.
		builder.m_61104_(FACING, BLOCKSTATE);
	}
	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Starts from the default state, so BLOCKSTATE keeps its default value and only FACING
		// comes from the context.
		return (BlockState) this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING changes; BLOCKSTATE carries over unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		return true;
	}
	
	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Passes 15 here, whereas m_213897_ passes 1 on each of its calls.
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
		// Called with 1 on every call, before the light work and whatever the state.
		world.m_186460_(pos, this, 1);
		// The light work runs only with shimmer loaded and on the client distribution. The whole
		// read-then-write on colorlight is synchronised, so two calls cannot both create a light
		// for one key.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
				// Key example: position (10, -3, 5) becomes "10--3-5". The same format is built in
				// m_6786_ and m_7592_, so all three must stay in step.
				ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
				if(((int)blockstate.m_61143_(BLOCKSTATE)) == 2) {
					// A null entry means there is no light yet or one was removed earlier, so a
					// removed light is recreated once the state returns to 2.
					if (currentColorLight == null) {
						// Centre of the block: block (10, -3, 5) gives (10.5, -2.5, 5.5).
						Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
						Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
						int Color = -9436929;
						float radius = 3;
						// addLight may return null. The null is still stored, so the next state-2
						// call finds no light and tries again.
						currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
						if (currentColorLight != null) currentColorLight.update();
						this.colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), currentColorLight);
					} else {
						currentColorLight.update();
					}
				} else {
					// Only state 1 removes the light. After remove(), the slot is set to null, so
					// a later state-2 call builds a new light instead of updating the removed one.
					if (((int)blockstate.m_61143_(BLOCKSTATE)) == 1) {
						if (currentColorLight != null) {
							currentColorLight.remove();
							this.colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
						}
					}
				}
			}
	}
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// With shimmer loaded, runs the parent logic and then drops the position's light, storing
		// null in its slot.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				this.colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
			}
		}
	}
	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion explosion) {
		// Same clean-up as m_6786_, for an explosion at this position.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, explosion);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				this.colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
			}
		}
	}
	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The result is SUCCESS whatever the procedure does; only the coordinates and the player
		// reach the procedure.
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
		// Returns the block entity as the menu provider when it is one, otherwise null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightRedstoneLampPurpleBlockEntity(pos, state);
	}
	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards the event id and parameter to the block entity; with no block entity, the
		// result is false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}
	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block itself changes. A change of BLOCKSTATE or FACING alone skips
		// this clean-up and leaves the light to m_213897_.
		if (state.m_60734_() != newState.m_60734_()) {
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightRedstoneLampPurpleBlockEntity be) {
				// Hands the lamp block entity to Containers.m_19002_ before m_46717_ and the
				// parent removal run.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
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
		// Passes the lamp block entity to m_38938_; any other or missing block entity gives 0.
		if (tileentity instanceof NeonLightRedstoneLampPurpleBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
