/*
 * Defines a directional panel block with a three-value integer state, a per-facing panel shape and
 * a block entity, and drives an optional coloured point light from the shimmer library. The
 * constructor records in a static flag whether the "shimmer" mod is loaded. After that, the
 * periodic method adds, refreshes or removes a light for each position, keyed by its coordinate
 * string in a synchronized map. The block-added hook starts the repeating calls with a delay of
 * 15, and each pass re-arms itself with a delay of 1. The removal, explosion and replace paths
 * take the light out of the map, and right-clicks go to a shared procedure.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightPaneLightGreenBlockEntity;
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

import org.joml.Vector3f;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class NeonLightPaneLightGreenBlock extends Block implements EntityBlock {
	/**
	 * Takes the values 0, 1 and 2; the light-level lambda in the constructor, the shape methods
	 * and the light handling all branch on it.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	/**
	 * Holds one entry per coordinate key ("x-y-z") for every position this block object handles. A
	 * removed light leaves its key mapped to null rather than deleted, so a later lookup treats
	 * the key as empty. All access is guarded by synchronizing on the map itself.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Static, so one value is shared by every instance: 1 when the "shimmer" mod is loaded, 0
	 * otherwise. Every light path checks it first.
	 */
	public static int shimmerload;
	/**
	 * Ignores the event; it is only run from the constructor, passing null, so the flag is settled
	 * by the time any block of this type exists.
	 */
	public static void execute(@Nullable Event event) {
		if (net.minecraftforge.fml.ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}
	public NeonLightPaneLightGreenBlock() {
		// The light lambda maps BLOCKSTATE 2 to 7 and both 0 and 1 to 0. For example, a panel
		// switched to state 2 reports 7, while state 1 reports 0.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s -> (int) (s.m_61143_(BLOCKSTATE) == 1 ? 0 : (s.m_61143_(BLOCKSTATE) == 2 ? 7 : 0))).m_60955_()
				.m_60924_((bs, br, bp) -> false));
		// Default state faces NORTH; BLOCKSTATE keeps the lowest value its property allows, 0.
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
		// Returns Shapes.m_83040_() for every state and position, so it never looks at facing or
		// BLOCKSTATE.
		return Shapes.m_83040_();
	}
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// The BLOCKSTATE 1 branch, the BLOCKSTATE 2 branch and the fallback build the same boxes
		// for each facing, so the result depends only on FACING. Each shape is a 0.5-unit-deep
		// frame of four strips plus a full plate 0.5 deep behind it. For NORTH, the frame sits at
		// z 15.5–16 and the plate at z 15–15.5.
		if (state.m_61143_(BLOCKSTATE) ==1) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16),
						m_49796_(0, 15, 15.5, 16, 16, 16),
						m_49796_(0, 1, 15.5, 1, 15, 16),
						m_49796_(15, 1, 15.5, 16, 15, 16),
						m_49796_(0, 0, 15, 16, 16, 15.5));
				case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16),
						m_49796_(0, 15, 0, 0.5, 16, 16),
						m_49796_(0, 1, 0, 0.5, 15, 1),
						m_49796_(0, 1, 15, 0.5, 15, 16),
						m_49796_(0.5, 0, 0, 1, 16, 16));
				case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16),
						m_49796_(15.5, 15, 0, 16, 16, 16),
						m_49796_(15.5, 1, 15, 16, 15, 16),
						m_49796_(15.5, 1, 0, 16, 15, 1),
						m_49796_(15, 0, 0, 15.5, 16, 16));
				case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1),
						m_49796_(0, 0, 15, 16, 0.5, 16),
						m_49796_(0, 0, 1, 1, 0.5, 15),
						m_49796_(15, 0, 1, 16, 0.5, 15),
						m_49796_(0, 0.5, 0, 16, 1, 16));
				case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16),
						m_49796_(0, 15.5, 0, 16, 16, 1),
						m_49796_(0, 15.5, 1, 1, 16, 15),
						m_49796_(15, 15.5, 1, 16, 16, 15),
						m_49796_(0, 15, 0, 16, 15.5, 16));
				// Reached only for SOUTH: its frame lies at z 0–0.5 and the plate at z 0.5–1.
				default -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5),
						m_49796_(0, 15, 0, 16, 16, 0.5),
						m_49796_(15, 1, 0, 16, 15, 0.5),
						m_49796_(0, 1, 0, 1, 15, 0.5),
						m_49796_(0, 0, 0.5, 16, 16, 1));
			};
		}
		if (state.m_61143_(BLOCKSTATE) ==2) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16),
						m_49796_(0, 15, 15.5, 16, 16, 16),
						m_49796_(0, 1, 15.5, 1, 15, 16),
						m_49796_(15, 1, 15.5, 16, 15, 16),
						m_49796_(0, 0, 15, 16, 16, 15.5));
				case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16),
						m_49796_(0, 15, 0, 0.5, 16, 16),
						m_49796_(0, 1, 0, 0.5, 15, 1),
						m_49796_(0, 1, 15, 0.5, 15, 16),
						m_49796_(0.5, 0, 0, 1, 16, 16));
				case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16),
						m_49796_(15.5, 15, 0, 16, 16, 16),
						m_49796_(15.5, 1, 15, 16, 15, 16),
						m_49796_(15.5, 1, 0, 16, 15, 1),
						m_49796_(15, 0, 0, 15.5, 16, 16));
				case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1),
						m_49796_(0, 0, 15, 16, 0.5, 16),
						m_49796_(0, 0, 1, 1, 0.5, 15),
						m_49796_(15, 0, 1, 16, 0.5, 15),
						m_49796_(0, 0.5, 0, 16, 1, 16));
				case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16),
						m_49796_(0, 15.5, 0, 16, 16, 1),
						m_49796_(0, 15.5, 1, 1, 16, 15),
						m_49796_(15, 15.5, 1, 16, 16, 15),
						m_49796_(0, 15, 0, 16, 15.5, 16));
				default -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5),
						m_49796_(0, 15, 0, 16, 16, 0.5),
						m_49796_(15, 1, 0, 16, 15, 0.5),
						m_49796_(0, 1, 0, 1, 15, 0.5),
						m_49796_(0, 0, 0.5, 16, 16, 1));
			};
		}
		return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16),
					m_49796_(0, 15, 15.5, 16, 16, 16),
					m_49796_(0, 1, 15.5, 1, 15, 16),
					m_49796_(15, 1, 15.5, 16, 15, 16),
					m_49796_(0, 0, 15, 16, 16, 15.5));
			case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16),
					m_49796_(0, 15, 0, 0.5, 16, 16),
					m_49796_(0, 1, 0, 0.5, 15, 1),
					m_49796_(0, 1, 15, 0.5, 15, 16),
					m_49796_(0.5, 0, 0, 1, 16, 16));
			case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16),
					m_49796_(15.5, 15, 0, 16, 16, 16),
					m_49796_(15.5, 1, 15, 16, 15, 16),
					m_49796_(15.5, 1, 0, 16, 15, 1),
					m_49796_(15, 0, 0, 15.5, 16, 16));
			case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1),
					m_49796_(0, 0, 15, 16, 0.5, 16),
					m_49796_(0, 0, 1, 1, 0.5, 15),
					m_49796_(15, 0, 1, 16, 0.5, 15),
					m_49796_(0, 0.5, 0, 16, 1, 16));
			case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16),
					m_49796_(0, 15.5, 0, 16, 16, 1),
					m_49796_(0, 15.5, 1, 1, 16, 15),
					m_49796_(15, 15.5, 1, 16, 16, 15),
					m_49796_(0, 15, 0, 16, 15.5, 16));
			default -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5),
					m_49796_(0, 15, 0, 16, 16, 0.5),
					m_49796_(15, 1, 0, 16, 15, 0.5),
					m_49796_(0, 1, 0, 1, 15, 0.5),
					m_49796_(0, 0, 0.5, 16, 16, 1));
		};
	}
	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// FACING and BLOCKSTATE must both be registered here, or the state reads and writes on
		// them elsewhere in the class fail.
		builder.m_61104_(FACING, BLOCKSTATE);
	}
	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// The panel's facing comes from the placement context's m_43719_() direction; BLOCKSTATE
		// stays at its default.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}
	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}
	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring is expressed as a rotation of the current facing, so it reuses the rotation
		// handling above.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		return true;
	}
	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Starts the repeating calls of m_213897_, which then re-arms itself with a delay of 1.
		world.m_186460_(pos, this, 15);
		NeonLightPaneLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}
	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// The procedure runs on every pass whether or not shimmer is present; only the light
		// handling below is gated.
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Re-arms before the light logic, so one pass that throws in the light code does not stop
		// the scheduling.
		world.m_186460_(pos, this, 1);
		// Light handling runs only when shimmer is loaded and the code runs in a client
		// distribution; otherwise the map is never filled.
		if (shimmerload==1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			if (blockstate.m_61143_(BLOCKSTATE) ==2) {
				if (currentColorLight == null) {
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					// Fixed ARGB colour value for this green variant, passed straight to
					// LightManager.
					int Color = -16537344;
					float radius = 3.0F;
					// addLight may return null. That null is still stored, so the key stays empty
					// and the next BLOCKSTATE 2 pass tries to add the light again.
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), currentColorLight);
				} else {
					// An existing light is refreshed on every pass while BLOCKSTATE stays 2.
					currentColorLight.update();
				}
			} else if (blockstate.m_61143_(BLOCKSTATE) ==1 && currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
			}
		}
	}
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// The super call sits inside this check, so it too runs only when shimmer is loaded.
		if (shimmerload==1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
			// Builds the same key as the periodic method; for pos (10, 64, -3) that key is
			// "10-64--3". Both sides must keep the same format, or lights are never found and
			// removed.
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
			}
		}
	}
	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same gated clean-up as m_6786_, for the explosion path.
		if (shimmerload==1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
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
		// The hit position and face are read but not passed on; the procedure gets only the world,
		// the coordinates and the player. The method returns SUCCESS whatever the procedure does.
		NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z , entity);
		return InteractionResult.SUCCESS;
	}
	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Returns null when there is no block entity here or it is not a MenuProvider.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Creates the block entity that the menu, event, replace and signal methods read back
		// through m_7702_.
		return new NeonLightPaneLightGreenBlockEntity(pos, state);
	}
	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Passes the event id and parameter to the block entity and returns its answer; with no
		// entity at the position it returns false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}
	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block type changes, so changes between states of this same block keep
		// the entity and the light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightPaneLightGreenBlockEntity be) {
				Containers.m_19002_(world, pos, be);
				// Only done when the entity is this block's own type; the light clean-up below
				// runs either way.
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			// Runs after the contents and light handling, while the block entity can still be read
			// at pos.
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
		// Returns 0 when the entity is missing or of another type; otherwise the value comes from
		// AbstractContainerMenu.m_38938_ applied to the entity.
		return tileentity instanceof NeonLightPaneLightGreenBlockEntity be ? AbstractContainerMenu.m_38938_(be) : 0;
	}
}
