/*
 * Defines a directional neon pane block with a three-value mode whose light level, tick loop and
 * optional coloured point light all follow that mode. Placement schedules a first tick 15 ticks
 * later and runs the block-added procedure. Each tick runs the update procedure and reschedules
 * itself one tick later, so the loop keeps going while the block stands. When the Shimmer mod is
 * loaded on a physical client, the tick also creates, refreshes or removes a white point light
 * kept in a map keyed by position. The destroy, explosion and removal paths take that light away.
 * Inventory, menu and comparator behaviour go through the paired block entity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightPaneLightWhiteBlockEntity;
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

public class NeonLightPaneLightWhiteBlock extends Block implements EntityBlock {
	/**
	 * One map on the block instance holds the lights for every placed pane, keyed by "x-y-z" text,
	 * such as "10--5-3" for (10, -5, 3). Entries are set to null rather than removed once a light
	 * is gone, and every access in this class holds the map's lock.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Mode from 0 to 2: 2 gives block light 7 and the Shimmer light, 1 removes the Shimmer light,
	 * and 0 gives light level 0 and leaves any Shimmer light as it is.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	/**
	 * Static, so it is shared by all instances and rewritten by each construction; 1 enables every
	 * Shimmer branch below.
	 */
	public static int shimmerload;

	// Records whether the Shimmer mod is present (1) or not (0)
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightPaneLightWhiteBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f).m_60953_(s -> new Object() {
					public int getLightLevel() {
						// Only mode 2 emits light (level 7); modes 0 and 1 both end at 0.
						if (s.m_61143_(NeonLightPaneLightWhiteBlock.BLOCKSTATE) == 1
								&& s.m_61143_(NeonLightPaneLightWhiteBlock.BLOCKSTATE) == 1)
							return 0;
						if (s.m_61143_(NeonLightPaneLightWhiteBlock.BLOCKSTATE) == 2
								&& s.m_61143_(NeonLightPaneLightWhiteBlock.BLOCKSTATE) == 2)
							return 7;
						return 0;
					}
				}.getLightLevel()).m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state faces north, and the mode keeps the value it has in the base state.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
		// Sets shimmerload during construction, before any tick can read it.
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
		// Mode 1, mode 2 and the fallback build identical shapes, so only the facing changes the
		// outline.
		if (state.m_61143_(BLOCKSTATE) == 1)
			return switch (state.m_61143_(FACING)) {
			// Coordinates are in sixteenths of a block, and each outline is one unit deep in
			// total. For NORTH, a four-bar frame 0.5 deep sits at z 15.5–16, with bars one unit
			// wide along each edge, and a full 16×16 backing sheet sits at z 15–15.5. The pane
			// therefore lies against the south face of the cell.
			case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16),
					new VoxelShape[] { m_49796_(0, 15, 15.5, 16, 16, 16), m_49796_(0, 1, 15.5, 1, 15, 16),
							m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5) });
			case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16),
					new VoxelShape[] { m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1),
							m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16) });
			case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16),
					new VoxelShape[] { m_49796_(15.5, 15, 0, 16, 16, 16), m_49796_(15.5, 1, 15, 16, 15, 16),
							m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16) });
			case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1),
					new VoxelShape[] { m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15),
							m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16) });
			case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16),
					new VoxelShape[] { m_49796_(0, 15.5, 0, 16, 16, 1), m_49796_(0, 15.5, 1, 1, 16, 15),
							m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16) });
			// The remaining facing, SOUTH, mirrors NORTH against the z = 0 face.
			default -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5),
					new VoxelShape[] { m_49796_(0, 15, 0, 16, 16, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5),
							m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1) });
			};
		if (state.m_61143_(BLOCKSTATE) == 2)
			return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16),
					new VoxelShape[] { m_49796_(0, 15, 15.5, 16, 16, 16), m_49796_(0, 1, 15.5, 1, 15, 16),
							m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5) });
			case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16),
					new VoxelShape[] { m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1),
							m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16) });
			case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16),
					new VoxelShape[] { m_49796_(15.5, 15, 0, 16, 16, 16), m_49796_(15.5, 1, 15, 16, 15, 16),
							m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16) });
			case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1),
					new VoxelShape[] { m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15),
							m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16) });
			case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16),
					new VoxelShape[] { m_49796_(0, 15.5, 0, 16, 16, 1), m_49796_(0, 15.5, 1, 1, 16, 15),
							m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16) });
			default -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5),
					new VoxelShape[] { m_49796_(0, 15, 0, 16, 16, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5),
							m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1) });
			};
		return switch (state.m_61143_(FACING)) {
		case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16),
				new VoxelShape[] { m_49796_(0, 15, 15.5, 16, 16, 16), m_49796_(0, 1, 15.5, 1, 15, 16),
						m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5) });
		case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16),
				new VoxelShape[] { m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1),
						m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16) });
		case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16),
				new VoxelShape[] { m_49796_(15.5, 15, 0, 16, 16, 16), m_49796_(15.5, 1, 15, 16, 15, 16),
						m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16) });
		case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1),
				new VoxelShape[] { m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15),
						m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16) });
		case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16),
				new VoxelShape[] { m_49796_(0, 15.5, 0, 16, 16, 1), m_49796_(0, 15.5, 1, 1, 16, 15),
						m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16) });
		default -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5),
				new VoxelShape[] { m_49796_(0, 15, 0, 16, 16, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5),
						m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1) });
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here, or reading FACING or BLOCKSTATE from a state
		// fails.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// The facing comes from the placement context, and the mode keeps its default.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring is turned into the rotation the mirror applies to the current facing, then
		// applied through the state's rotate.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		// Redstone may attach from every side.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Starts the tick loop 15 ticks after placement; the tick method only reschedules itself,
		// so without this first call it would never run.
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
		// Reschedules one tick ahead, so the update procedure and the light sync run every tick.
		world.m_186460_(pos, this, 1);
		// Shimmer lights are handled only with the mod loaded and on a physical client, which
		// includes its integrated server; a dedicated server skips this whole block.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = this.colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				// A missing entry and a null entry left by an earlier removal are treated alike,
				// so switching back to mode 2 makes a fresh light.
				if (currentColorLight == null) {
					// Centred in the cell: block (4, 64, -2) gives (4.5, 64.5, -1.5).
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(),
							(float) lightPos.m_7094_());
					int Color = -1; // opaque white as ARGB
					float radius = 3f;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// addLight may return null; the null is still stored, so the next mode-2 tick
					// tries to add the light again.
					if (currentColorLight != null) currentColorLight.update();
					this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),
							currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if (blockstate.m_61143_(BLOCKSTATE) == 1) {
				// Mode 1 removes the light and nulls its entry; mode 0 matches neither branch, so
				// an existing light stays.
				if (currentColorLight != null) {
					currentColorLight.remove();
					this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// The base destroy call and the light clean-up both run only when Shimmer is loaded, and
		// neither checks the physical side.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same clean-up as the destroy handler, triggered by an explosion at this position.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity,
			InteractionHand hand, BlockHitResult hit) {
		// The base result is discarded; every click runs the right-click procedure with the player
		// and reports SUCCESS.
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
		// Only a block entity that is itself a MenuProvider supplies a menu; otherwise the result
		// is null.
		return tileEntity instanceof MenuProvider ? (MenuProvider) tileEntity : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightPaneLightWhiteBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Block events are forwarded to the block entity; with none present the event reports
		// false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block itself changes, so a mode or facing change keeps the block
		// entity and the light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightPaneLightWhiteBlockEntity) {
				// Drops the block entity's stored items at this position before the entity goes
				// away.
				Containers.m_19002_(world, pos, (NeonLightPaneLightWhiteBlockEntity) blockEntity);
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
		// Comparator output is computed from the block entity's contents; it is 0 when the entity
		// is missing or of another type.
		if (tileentity instanceof NeonLightPaneLightWhiteBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
