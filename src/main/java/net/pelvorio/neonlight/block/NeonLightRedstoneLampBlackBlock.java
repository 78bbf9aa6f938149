/*
 * Defines a directional block whose BLOCKSTATE property, 0 to 2, decides whether a coloured point
 * light from the shimmer mod is shown at its position. Each block has a
 * NeonLightRedstoneLampBlackBlockEntity. Placement calls m_186460_ and runs
 * NeonLightBlockAddedProcedure. Each m_213897_ call runs NeonLightOnTickUpdateProcedure, calls
 * m_186460_ again and, on the client with shimmer loaded, adds, refreshes or removes the light.
 * Lights live in the colorlight map under an "x-y-z" key, and all access is synchronized on that
 * map. The destroy, explosion and replacement paths remove the light at their position, and
 * right-clicks go to NeonLightPanelLightOnBlockRightClickedProcedure.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampBlackBlockEntity;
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

public class NeonLightRedstoneLampBlackBlock extends Block implements EntityBlock {
	/**
	 * Three values: 2 makes m_213897_ create or refresh the shimmer light, 1 makes it remove the
	 * light, and 0 leaves any existing light untouched.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", (int) 0, (int) 2);
	/**
	 * Keyed by position rather than by block, so the one block object tracks lights for every
	 * position of this block. A removed light stays as a null value, and a later get treats that
	 * like a missing key.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Static and set to 1 only when the "shimmer" mod is loaded; every light path checks for 1, so
	 * without shimmer no ColorPointLight is ever created or touched.
	 */
	public static int shimmerload;

	/**
	 * The event is ignored, so passing null is allowed; the result depends only on the mod list at
	 * call time.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightRedstoneLampBlackBlock() {
		// The light-level function returns 0 for each BLOCKSTATE value, so any glow comes from the
		// shimmer light and not from the block's own light level.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT)
				.m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s -> {
					return new Object() {
						public int getLightLevel() {
							if ((s.m_61143_(BLOCKSTATE)) == 1) {
								return (int) (0);
							} else {
								if ((s.m_61143_(BLOCKSTATE)) == 2) {
									return (int) (0);
								}
							}
							return (int) (0);
						}
					}.getLightLevel();
				}).m_60955_().m_60924_((bs, br, bp) -> false));
		// Default state faces NORTH; BLOCKSTATE keeps the default value of the property, which is
		// 0.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
		// Runs once per construction, so shimmerload is set before any m_213897_ or destroy call
		// can read it.
		execute(null);
	}

	//Renderización de la caja
	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState blockstate, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Returns Shapes.m_83040_() whatever the state, so the shape ignores both FACING and
		// BLOCKSTATE.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState blockstate, BlockGetter worldIn, BlockPos pos, CollisionContext context) {
		// Every branch below, for every BLOCKSTATE and FACING, gives the same 0..16 box on all
		// three axes, so the shape is the same full cube in all cases.
		if ((blockstate.m_61143_(BLOCKSTATE)) == 1) {
			return switch (blockstate.m_61143_(FACING)) {
				case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
				case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
				default -> m_49796_(0, 0, 0, 16, 16, 16);
			};
		} else {
			if ((blockstate.m_61143_(BLOCKSTATE)) == 2) {
				return switch (blockstate.m_61143_(FACING)) {
					case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
					case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
					case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
					case UP -> m_49796_(0, 0, 0, 16, 16, 16);
					case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
					default -> m_49796_(0, 0, 0, 16, 16, 16);
				};
			}
		}
		return switch (blockstate.m_61143_(FACING)) {
			case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
			case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
			case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
			case UP -> m_49796_(0, 0, 0, 16, 16, 16);
			case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
			default -> m_49796_(0, 0, 0, 16, 16, 16);
		};
	}

	//Rotación
	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here; m_61143_ or m_61124_ on FACING or BLOCKSTATE
		// depends on it.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// FACING is taken from the placement context through m_43719_; BLOCKSTATE keeps its
		// default of 0.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING changes under rotation; BLOCKSTATE is carried over unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring is done as a rotation derived from the current FACING.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	//Funciones generales del bloque
	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Passes delay 15 here, while m_213897_ passes 1 each time.
		world.m_186460_(pos, this, 15);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightBlockAddedProcedure.execute(world, x, y, z);

	}

	/**
	 * Runs on the server each time, since the procedure and m_186460_ use the ServerLevel, and the
	 * light handling below runs only when isClient() is true.
	 */
	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		world.m_186460_(pos, this, 1);
		// The synchronized block guards colorlight against concurrent access from the destroy and
		// explosion overrides.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// Key format example: a block at (10, 64, -3) is stored as "10-64--3"; the same string
			// is rebuilt at each site that reads or writes the map.
			ColorPointLight currentColorLight = colorlight.get(String.valueOf((int) x) + "-" + String.valueOf((int) y) + "-" + String.valueOf((int) z));
			if ((blockstate.m_61143_(BLOCKSTATE)) == 2) {
				if (currentColorLight == null) {
					// Centres the light by adding 0.5 to each coordinate, e.g. block (10, 64, -3)
					// puts it at (10.5, 64.5, -2.5).
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = 0xFF404040;
					float radius = 3.0f;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// addLight can return null, so update is guarded; a null result is still
					// stored, and the next call then tries addLight again.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf((int) x) + "-" + String.valueOf((int) y) + "-" + String.valueOf((int) z), currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if ((blockstate.m_61143_(BLOCKSTATE)) == 1) {
				// Removes the light and stores null so that a later switch back to 2 builds a new
				// light instead of refreshing a removed one.
				if (currentColorLight != null) {
					currentColorLight.remove();
					colorlight.put(String.valueOf((int) x) + "-" + String.valueOf((int) y) + "-" + String.valueOf((int) z), null);
				}
			}
		}
	}

	/**
	 * All of this, including the super call, runs only when shimmer is loaded, and it is also
	 * called from m_6810_ when the block is replaced.
	 */
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		if(shimmerload==1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf((int) x) + "-" + String.valueOf((int) y) + "-" + String.valueOf((int) z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf((int) x) + "-" + String.valueOf((int) y) + "-" + String.valueOf((int) z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same light removal as m_6786_, for the explosion path, keyed by the exploded position.
		if(shimmerload==1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf((int) x) + "-" + String.valueOf((int) y) + "-" + String.valueOf((int) z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf((int) x) + "-" + String.valueOf((int) y) + "-" + String.valueOf((int) z), null);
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
		// The hit location and face read above are not passed on; the procedure receives only the
		// world, coordinates and player.
		NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);

		// SUCCESS is returned whatever the procedure did, so the click always counts as handled.
		return InteractionResult.SUCCESS;
	}

	//Tile Entity del bloque
	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Returns null when the block entity is missing or does not implement MenuProvider.
		return tileEntity instanceof MenuProvider ? (MenuProvider) tileEntity : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightRedstoneLampBlackBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Returns false when no block entity exists at pos; otherwise the block entity's m_7531_
		// result is the answer.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block type changes, so a state change within this block, such as a
		// new BLOCKSTATE or FACING, keeps the block entity and its light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightRedstoneLampBlackBlockEntity be) {
				// The block entity is passed to Containers.m_19002_ before the super call below,
				// while it is still reachable at pos.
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
		// Always true; the value reported in that case comes from m_6782_ below.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		// Passes the block entity to AbstractContainerMenu.m_38938_; if there is no matching block
		// entity at pos, 0 is returned.
		if (tileentity instanceof NeonLightRedstoneLampBlackBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}

}
