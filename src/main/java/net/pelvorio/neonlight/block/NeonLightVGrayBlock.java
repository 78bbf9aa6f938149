/*
 * A directional light block with a three-mode BLOCKSTATE (0 to 2), a FACING direction and a water
 * flag, backed by a NeonLightVGrayBlockEntity for each placed copy. m_6807_ calls
 * world.m_186460_(pos, this, 1) and m_213897_ repeats that call after running
 * NeonLightOnTickUpdateProcedure, so whatever that call sets up is renewed on every run. When the
 * "shimmer" mod is loaded, the client side of m_213897_ adds, refreshes or removes a
 * ColorPointLight kept in colorlight under an "x-y-z" key. m_6786_, m_7592_ and m_6810_ take that
 * light down again, and right-clicks go to NeonLightVNoneOnBlockRightClickedProcedure.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightVGrayBlockEntity;
import net.pelvorio.neonlight.procedures.NeonLightBlockAddedProcedure;
import net.pelvorio.neonlight.procedures.NeonLightOnTickUpdateProcedure;
import net.pelvorio.neonlight.procedures.NeonLightVNoneOnBlockRightClickedProcedure;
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

public class NeonLightVGrayBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {

	/**
	 * Takes 0, 1 or 2. It sets the light level given in the constructor and decides whether
	 * m_213897_ creates or removes the shimmer light.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	/**
	 * One block object serves every placed copy, so each key carries the position. Entries are set
	 * to null rather than removed, so a present key does not mean a live light.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();

	/**
	 * 1 when ModList reports "shimmer" as loaded, otherwise 0. It is static, so the last call to
	 * execute wins for every instance.
	 */
	public static int shimmerload;

	/**
	 * The event argument is never read, which is why the constructor can pass null.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer"))
			shimmerload = 1;
		else
			shimmerload = 0;
	}

	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

	public NeonLightVGrayBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f).m_60953_(s -> {
					// Worked values: mode 2 gives 7, while modes 0 and 1 both end at 0.
					if (s.m_61143_(BLOCKSTATE) == 1)
						return 0;
					if (s.m_61143_(BLOCKSTATE) == 2)
						return 7;
					return 0;
				}).m_60955_().m_60924_((bs, br, bp) -> false));
		// Only FACING and WATERLOGGED are set here; BLOCKSTATE keeps whatever default the state
		// definition gives it.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));
		// Runs once per construction, so shimmerload is set before any placement or tick can read
		// it.
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return state.m_60819_().m_76178_();
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Ignores state, position and context, so every placement gets the same shape from this
		// method.
		return Shapes.m_83040_();
	}

	// Returns the Shape
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Coordinates run 0 to 16 across the block, and each shape joins four boxes. For NORTH, a
		// thin rod spans x 7.5–8.5, y 2–14, z 13.5–14.5, and end caps at y 0–2 and 14–16 reach z
		// 16, so the piece sits against the z=16 face.
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(7.5d, 2d, 13.5d, 8.5d, 14d, 14.5d),
					m_49796_(7d, 2d, 13d, 9d, 14d, 15d), m_49796_(7d, 0d, 13d, 9d, 2d, 16d),
					m_49796_(7d, 14d, 13d, 9d, 16d, 16d));
			case EAST -> Shapes.m_83124_(m_49796_(1.5d, 2d, 7.5d, 2.5d, 14d, 8.5d),
					m_49796_(1d, 2d, 7d, 3d, 14d, 9d), m_49796_(0d, 0d, 7d, 3d, 2d, 9d),
					m_49796_(0d, 14d, 7d, 3d, 16d, 9d));
			case WEST -> Shapes.m_83124_(m_49796_(13.5d, 2d, 7.5d, 14.5d, 14d, 8.5d),
					m_49796_(13d, 2d, 7d, 15d, 14d, 9d), m_49796_(13d, 0d, 7d, 16d, 2d, 9d),
					m_49796_(13d, 14d, 7d, 16d, 16d, 9d));
			case UP -> Shapes.m_83124_(m_49796_(7.5d, 1.5d, 2d, 8.5d, 2.5d, 14d),
					m_49796_(7d, 1d, 2d, 9d, 3d, 14d), m_49796_(7d, 0d, 0d, 9d, 3d, 2d),
					m_49796_(7d, 0d, 14d, 9d, 3d, 16d));
			case DOWN -> Shapes.m_83124_(m_49796_(7.5d, 13.5d, 2d, 8.5d, 14.5d, 14d),
					m_49796_(7d, 13d, 2d, 9d, 15d, 14d), m_49796_(7d, 13d, 14d, 9d, 16d, 16d),
					m_49796_(7d, 13d, 0d, 9d, 16d, 2d));
			// default is reached only by SOUTH, the one direction not listed, and mirrors NORTH
			// toward z=0.
			default -> Shapes.m_83124_(m_49796_(7.5d, 2d, 1.5d, 8.5d, 14d, 2.5d),
					m_49796_(7d, 2d, 1d, 9d, 14d, 3d), m_49796_(7d, 0d, 0d, 9d, 2d, 3d),
					m_49796_(7d, 14d, 0d, 9d, 16d, 3d));
			};
		}
		// This branch and the fall-through below build the same boxes as mode 1, so editing one
		// mode's shapes leaves the other modes unchanged.
		if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(7.5d, 2d, 13.5d, 8.5d, 14d, 14.5d),
					m_49796_(7d, 2d, 13d, 9d, 14d, 15d), m_49796_(7d, 0d, 13d, 9d, 2d, 16d),
					m_49796_(7d, 14d, 13d, 9d, 16d, 16d));
			case EAST -> Shapes.m_83124_(m_49796_(1.5d, 2d, 7.5d, 2.5d, 14d, 8.5d),
					m_49796_(1d, 2d, 7d, 3d, 14d, 9d), m_49796_(0d, 0d, 7d, 3d, 2d, 9d),
					m_49796_(0d, 14d, 7d, 3d, 16d, 9d));
			case WEST -> Shapes.m_83124_(m_49796_(13.5d, 2d, 7.5d, 14.5d, 14d, 8.5d),
					m_49796_(13d, 2d, 7d, 15d, 14d, 9d), m_49796_(13d, 0d, 7d, 16d, 2d, 9d),
					m_49796_(13d, 14d, 7d, 16d, 16d, 9d));
			case UP -> Shapes.m_83124_(m_49796_(7.5d, 1.5d, 2d, 8.5d, 2.5d, 14d),
					m_49796_(7d, 1d, 2d, 9d, 3d, 14d), m_49796_(7d, 0d, 0d, 9d, 3d, 2d),
					m_49796_(7d, 0d, 14d, 9d, 3d, 16d));
			case DOWN -> Shapes.m_83124_(m_49796_(7.5d, 13.5d, 2d, 8.5d, 14.5d, 14d),
					m_49796_(7d, 13d, 2d, 9d, 15d, 14d), m_49796_(7d, 13d, 14d, 9d, 16d, 16d),
					m_49796_(7d, 13d, 0d, 9d, 16d, 2d));
			default -> Shapes.m_83124_(m_49796_(7.5d, 2d, 1.5d, 8.5d, 14d, 2.5d),
					m_49796_(7d, 2d, 1d, 9d, 14d, 3d), m_49796_(7d, 0d, 0d, 9d, 2d, 3d),
					m_49796_(7d, 14d, 0d, 9d, 16d, 3d));
			};
		}
		return switch (state.m_61143_(FACING)) {
		case NORTH -> Shapes.m_83124_(m_49796_(7.5d, 2d, 13.5d, 8.5d, 14d, 14.5d),
				m_49796_(7d, 2d, 13d, 9d, 14d, 15d), m_49796_(7d, 0d, 13d, 9d, 2d, 16d),
				m_49796_(7d, 14d, 13d, 9d, 16d, 16d));
		case EAST -> Shapes.m_83124_(m_49796_(1.5d, 2d, 7.5d, 2.5d, 14d, 8.5d),
				m_49796_(1d, 2d, 7d, 3d, 14d, 9d), m_49796_(0d, 0d, 7d, 3d, 2d, 9d),
				m_49796_(0d, 14d, 7d, 3d, 16d, 9d));
		case WEST -> Shapes.m_83124_(m_49796_(13.5d, 2d, 7.5d, 14.5d, 14d, 8.5d),
				m_49796_(13d, 2d, 7d, 15d, 14d, 9d), m_49796_(13d, 0d, 7d, 16d, 2d, 9d),
				m_49796_(13d, 14d, 7d, 16d, 16d, 9d));
		case UP -> Shapes.m_83124_(m_49796_(7.5d, 1.5d, 2d, 8.5d, 2.5d, 14d),
				m_49796_(7d, 1d, 2d, 9d, 3d, 14d), m_49796_(7d, 0d, 0d, 9d, 3d, 2d),
				m_49796_(7d, 0d, 14d, 9d, 3d, 16d));
		case DOWN -> Shapes.m_83124_(m_49796_(7.5d, 13.5d, 2d, 8.5d, 14.5d, 14d),
				m_49796_(7d, 13d, 2d, 9d, 15d, 14d), m_49796_(7d, 13d, 14d, 9d, 16d, 16d),
				m_49796_(7d, 13d, 0d, 9d, 16d, 2d));
		default -> Shapes.m_83124_(m_49796_(7.5d, 2d, 1.5d, 8.5d, 14d, 2.5d),
				m_49796_(7d, 2d, 1d, 9d, 14d, 3d), m_49796_(7d, 0d, 0d, 9d, 2d, 3d),
				m_49796_(7d, 14d, 0d, 9d, 16d, 3d));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Every property used in the default state or in m_5573_ must be registered here first.
		builder.m_61104_(FACING, WATERLOGGED, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Compares the fluid at the placement position with Fluids.f_76193_, the same fluid
		// m_5888_ reports for waterlogged states, so placing into it starts the block waterlogged.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		// FACING comes from context.m_43719_(), and BLOCKSTATE stays at its default.
		return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, Boolean.valueOf(flag));
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Rotation and mirroring change only FACING; mode and water flag carry over.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// When WATERLOGGED is true the state reports Fluids.f_76193_ via m_76068_(false);
		// otherwise it defers to the parent.
		return state.m_61143_(WATERLOGGED).booleanValue() ? Fluids.f_76193_.m_76068_(false)
				: super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world,
			BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED).booleanValue()) {
			// Only while waterlogged, each neighbour change calls world.m_186469_ with the fluid's
			// own m_6718_ value for this world.
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		// Answers true for every side, including a null side.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// The super call runs first, then this block-level call, then the placement procedure with
		// plain coordinates.
		world.m_186460_(pos, this, 1);
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Called on every run, whatever BLOCKSTATE holds, so the cycle started in m_6807_ keeps
		// going while the block stands.
		world.m_186460_(pos, this, 1);

		// ======================== Shimmer ========================
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// Example key: position (10, 64, -3) gives "10-64--3". Every path builds the key the
			// same way, so lookups match.
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				// A new light is created only when none is stored; afterwards each tick just calls
				// update on it.
				if (currentColorLight == null) {
					// Centres the light in the block: position (10, 64, -3) gives (10.5, 64.5,
					// -2.5).
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(),
							(float) lightPos.m_7094_());
					int Color = 0xFF6F6F6F;
					float radius = 5f;
					// Radius 5 with the fixed Color constant; every mode-2 block gets the same
					// light.
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();
					// Whatever addLight returned is stored, null included, so a failed add is
					// retried on the next tick because get returns null again.
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if (blockstate.m_61143_(BLOCKSTATE) == 1) {
				if (currentColorLight != null) {
					currentColorLight.remove();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Unlike the tick path there is no client check; where no light was stored the lookup
		// finds null and nothing is removed.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			// Removable Light
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Mirrors m_6786_ for explosions: same key, same lock, same null-out.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			// Removable Light
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity,
			InteractionHand hand, BlockHitResult hit) {
		// The result of the super call is discarded; this method always returns SUCCESS.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();

		// Only the block coordinates and the player reach the procedure; the hit data read above
		// is not passed on.
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// A menu exists only when the block entity implements MenuProvider; otherwise null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placement gets its own block entity, which m_6810_, m_8133_ and m_6782_ look up
		// again by position.
		return new NeonLightVGrayBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// The block entity decides the outcome; with no entity at pos the answer is false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Only a change to another block counts. A state change such as a new BLOCKSTATE or water
		// flag keeps the entity and the light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightVGrayBlockEntity be) {
				// The entity is handed to Containers.m_19002_ as a container, then world.m_46717_
				// runs for this block, both before the light clean-up.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			// Runs last, after the entity and light have been dealt with.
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
		// The output comes from the block entity through AbstractContainerMenu.m_38938_, and is 0
		// when no entity of this type is present.
		return tileentity instanceof NeonLightVGrayBlockEntity be ? AbstractContainerMenu.m_38938_(be) : 0;
	}
}
