/*
 * Defines a waterloggable, directional block with a block entity and a three-value BLOCKSTATE
 * property. That property sets the block's light level through NeonLightHOrangeLightLevel and,
 * when the shimmer mod is loaded on the client, a coloured point light. m_6807_ schedules a tick
 * and runs NeonLightBlockAddedProcedure. Each tick in m_213897_ runs
 * NeonLightOnTickUpdateProcedure and schedules the next one, so the procedure and the light sync
 * repeat for as long as the block stays. Coloured lights are kept in colorlight under an "x-y-z"
 * key and removed through m_6786_, m_7592_ or m_6810_. The static shimmerload flag gates all
 * coloured-light handling.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightHOrangeBlockEntity;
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
import net.minecraft.world.level.block.state.properties.Property;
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

public class NeonLightHOrangeBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {

	/**
	 * Allowed values are 0 to 2. A value of 2 gives light level 7 and a coloured light. A value of
	 * 1 gives level 0 and removes the coloured light. A value of 0 gives level 0 and leaves any
	 * existing coloured light as it is.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Keyed by the block position joined with dashes, so x=10, y=64, z=-3 gives "10-64--3". A key
	 * maps to null once its light has been removed. The map is per block instance, so every placed
	 * copy of this block shares it, and every access below synchronizes on it.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();

	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

	/**
	 * Static and shared by all instances. It is 1 when the shimmer mod is loaded and 0 otherwise,
	 * and it is rewritten by every constructor call through execute.
	 */
	public static int shimmerload;

	/**
	 * The event argument is never read, so the constructor can pass null.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightHOrangeBlock() {
		// The light level is computed per state by NeonLightHOrangeLightLevel, so it follows
		// BLOCKSTATE: 7 only for value 2.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f)
				.m_60953_(s -> new NeonLightHOrangeLightLevel(s).getLightLevel()).m_60955_()
				.m_60924_((bs, br, bp) -> false));
		// The default state faces NORTH and is not waterlogged. BLOCKSTATE is not set here, so it
		// keeps the builder's default.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));
		execute(null);
	}

	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// The result depends only on the fluid state carried by this block state, so it changes
		// with WATERLOGGED.
		return state.m_60819_().m_76178_();
	}

	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	/**
	 * For every facing, all three BLOCKSTATE branches build the same four boxes, so a shape edit
	 * has to be repeated in each branch to keep them in step. The NORTH boxes sit at z 13 to 16.
	 * The default case handles the one remaining Direction, SOUTH, with boxes at z 0 to 3.
	 */
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		if ((state.m_61143_(BLOCKSTATE) == 1)) {
			VoxelShape shape;

			switch (state.m_61143_(FACING)) {

			case NORTH:
				shape = Shapes.m_83124_(m_49796_(2.0, 7.5, 13.5, 14.0, 8.5, 14.5),
						new VoxelShape[] { m_49796_(2.0, 7.0, 13.0, 14.0, 9.0, 15.0),
								m_49796_(14.0, 7.0, 13.0, 16.0, 9.0, 16.0), m_49796_(0.0, 7.0, 13.0, 2.0, 9.0, 16.0) });
				break;

			case EAST:
				shape = Shapes.m_83124_(m_49796_(1.5, 7.5, 2.0, 2.5, 8.5, 14.0),
						new VoxelShape[] { m_49796_(1.0, 7.0, 2.0, 3.0, 9.0, 14.0),
								m_49796_(0.0, 7.0, 14.0, 3.0, 9.0, 16.0), m_49796_(0.0, 7.0, 0.0, 3.0, 9.0, 2.0) });
				break;

			case WEST:
				shape = Shapes.m_83124_(m_49796_(13.5, 7.5, 2.0, 14.5, 8.5, 14.0),
						new VoxelShape[] { m_49796_(13.0, 7.0, 2.0, 15.0, 9.0, 14.0),
								m_49796_(13.0, 7.0, 0.0, 16.0, 9.0, 2.0), m_49796_(13.0, 7.0, 14.0, 16.0, 9.0, 16.0) });
				break;

			case UP:
				shape = Shapes.m_83124_(m_49796_(2.0, 1.5, 7.5, 14.0, 2.5, 8.5),
						new VoxelShape[] { m_49796_(2.0, 1.0, 7.0, 14.0, 3.0, 9.0),
								m_49796_(14.0, 0.0, 7.0, 16.0, 3.0, 9.0), m_49796_(0.0, 0.0, 7.0, 2.0, 3.0, 9.0) });
				break;

			case DOWN:
				shape = Shapes.m_83124_(m_49796_(2.0, 13.5, 7.5, 14.0, 14.5, 8.5),
						new VoxelShape[] { m_49796_(2.0, 13.0, 7.0, 14.0, 15.0, 9.0),
								m_49796_(14.0, 13.0, 7.0, 16.0, 16.0, 9.0), m_49796_(0.0, 13.0, 7.0, 2.0, 16.0, 9.0) });
				break;

			default:
				shape = Shapes.m_83124_(m_49796_(2.0, 7.5, 1.5, 14.0, 8.5, 2.5),
						new VoxelShape[] { m_49796_(2.0, 7.0, 1.0, 14.0, 9.0, 3.0),
								m_49796_(0.0, 7.0, 0.0, 2.0, 9.0, 3.0), m_49796_(14.0, 7.0, 0.0, 16.0, 9.0, 3.0) });
				break;

			}

			return shape;

		} else if ((state.m_61143_(BLOCKSTATE) == 2)) {
			VoxelShape shape;

			switch (state.m_61143_(FACING)) {

			case NORTH:
				shape = Shapes.m_83124_(m_49796_(2.0, 7.5, 13.5, 14.0, 8.5, 14.5),
						new VoxelShape[] { m_49796_(2.0, 7.0, 13.0, 14.0, 9.0, 15.0),
								m_49796_(14.0, 7.0, 13.0, 16.0, 9.0, 16.0), m_49796_(0.0, 7.0, 13.0, 2.0, 9.0, 16.0) });
				break;

			case EAST:
				shape = Shapes.m_83124_(m_49796_(1.5, 7.5, 2.0, 2.5, 8.5, 14.0),
						new VoxelShape[] { m_49796_(1.0, 7.0, 2.0, 3.0, 9.0, 14.0),
								m_49796_(0.0, 7.0, 14.0, 3.0, 9.0, 16.0), m_49796_(0.0, 7.0, 0.0, 3.0, 9.0, 2.0) });
				break;

			case WEST:
				shape = Shapes.m_83124_(m_49796_(13.5, 7.5, 2.0, 14.5, 8.5, 14.0),
						new VoxelShape[] { m_49796_(13.0, 7.0, 2.0, 15.0, 9.0, 14.0),
								m_49796_(13.0, 7.0, 0.0, 16.0, 9.0, 2.0), m_49796_(13.0, 7.0, 14.0, 16.0, 9.0, 16.0) });
				break;

			case UP:
				shape = Shapes.m_83124_(m_49796_(2.0, 1.5, 7.5, 14.0, 2.5, 8.5),
						new VoxelShape[] { m_49796_(2.0, 1.0, 7.0, 14.0, 3.0, 9.0),
								m_49796_(14.0, 0.0, 7.0, 16.0, 3.0, 9.0), m_49796_(0.0, 0.0, 7.0, 2.0, 3.0, 9.0) });
				break;

			case DOWN:
				shape = Shapes.m_83124_(m_49796_(2.0, 13.5, 7.5, 14.0, 14.5, 8.5),
						new VoxelShape[] { m_49796_(2.0, 13.0, 7.0, 14.0, 15.0, 9.0),
								m_49796_(14.0, 13.0, 7.0, 16.0, 16.0, 9.0), m_49796_(0.0, 13.0, 7.0, 2.0, 16.0, 9.0) });
				break;

			default:
				shape = Shapes.m_83124_(m_49796_(2.0, 7.5, 1.5, 14.0, 8.5, 2.5),
						new VoxelShape[] { m_49796_(2.0, 7.0, 1.0, 14.0, 9.0, 3.0),
								m_49796_(0.0, 7.0, 0.0, 2.0, 9.0, 3.0), m_49796_(14.0, 7.0, 0.0, 16.0, 9.0, 3.0) });
				break;

			}

			return shape;

		}

		// BLOCKSTATE 0 reaches this point.
		VoxelShape shape;

		switch (state.m_61143_(FACING)) {

		case NORTH:
			shape = Shapes.m_83124_(m_49796_(2.0, 7.5, 13.5, 14.0, 8.5, 14.5),
					new VoxelShape[] { m_49796_(2.0, 7.0, 13.0, 14.0, 9.0, 15.0),
							m_49796_(14.0, 7.0, 13.0, 16.0, 9.0, 16.0), m_49796_(0.0, 7.0, 13.0, 2.0, 9.0, 16.0) });
			break;

		case EAST:
			shape = Shapes.m_83124_(m_49796_(1.5, 7.5, 2.0, 2.5, 8.5, 14.0),
					new VoxelShape[] { m_49796_(1.0, 7.0, 2.0, 3.0, 9.0, 14.0),
							m_49796_(0.0, 7.0, 14.0, 3.0, 9.0, 16.0), m_49796_(0.0, 7.0, 0.0, 3.0, 9.0, 2.0) });
			break;

		case WEST:
			shape = Shapes.m_83124_(m_49796_(13.5, 7.5, 2.0, 14.5, 8.5, 14.0),
					new VoxelShape[] { m_49796_(13.0, 7.0, 2.0, 15.0, 9.0, 14.0),
							m_49796_(13.0, 7.0, 0.0, 16.0, 9.0, 2.0), m_49796_(13.0, 7.0, 14.0, 16.0, 9.0, 16.0) });
			break;

		case UP:
			shape = Shapes.m_83124_(m_49796_(2.0, 1.5, 7.5, 14.0, 2.5, 8.5),
					new VoxelShape[] { m_49796_(2.0, 1.0, 7.0, 14.0, 3.0, 9.0),
							m_49796_(14.0, 0.0, 7.0, 16.0, 3.0, 9.0), m_49796_(0.0, 0.0, 7.0, 2.0, 3.0, 9.0) });
			break;

		case DOWN:
			shape = Shapes.m_83124_(m_49796_(2.0, 13.5, 7.5, 14.0, 14.5, 8.5),
					new VoxelShape[] { m_49796_(2.0, 13.0, 7.0, 14.0, 15.0, 9.0),
							m_49796_(14.0, 13.0, 7.0, 16.0, 16.0, 9.0), m_49796_(0.0, 13.0, 7.0, 2.0, 16.0, 9.0) });
			break;

		default:
			shape = Shapes.m_83124_(m_49796_(2.0, 7.5, 1.5, 14.0, 8.5, 2.5),
					new VoxelShape[] { m_49796_(2.0, 7.0, 1.0, 14.0, 9.0, 3.0),
							m_49796_(0.0, 7.0, 0.0, 2.0, 9.0, 3.0), m_49796_(14.0, 7.0, 0.0, 16.0, 9.0, 3.0) });
			break;

		}

		return shape;

	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Every property that this class reads with m_61143_ must be listed here; otherwise that
		// read fails for this block's states.
		builder.m_61104_(new Property[] { FACING, WATERLOGGED, BLOCKSTATE });
	}

	public BlockState m_5573_(BlockPlaceContext context) {
		// This is true when the fluid already at the placement position is Fluids.f_76193_. The
		// same fluid is reported back by m_5888_ while WATERLOGGED holds.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_())
				.m_76152_() == Fluids.f_76193_;
		return this.m_49966_()
				.m_61124_(FACING, context.m_43719_())
				.m_61124_(WATERLOGGED, Boolean.valueOf(flag));
	}

	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING is rotated; WATERLOGGED and BLOCKSTATE carry over unchanged.
		return state.m_61124_(FACING,
				(Direction) rot.m_55954_(state.m_61143_(FACING)));
	}

	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(
				mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	public FluidState m_5888_(BlockState state) {
		// While waterlogged, the block reports Fluids.f_76193_ from m_76068_(false) instead of the
		// superclass fluid.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world,
			BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			// The fluid tick delay is taken from the fluid itself, for this world.
			world.m_186469_(currentPos, Fluids.f_76193_, (Fluids.f_76193_.m_6718_(world)));
		}

		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// A delay of 1 starts the tick cycle that m_213897_ then keeps going.
		world.m_186460_(pos, this, 1);
		NeonLightBlockAddedProcedure.execute(world, x, y, z);
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// This reschedule keeps the cycle alive; if it is removed, the procedure and the light
		// sync run only once after m_6807_.
		world.m_186460_(pos, this, 1);

		// The light work runs only on the client dist and only when shimmer is present. The lock
		// keeps map reads and writes from interleaving with m_6786_ and m_7592_.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight
					.get((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)));
			if ((((blockstate.m_61143_(BLOCKSTATE)) == 2))) {
				if (currentColorLight == null) {
					// The light is centred in the block, so pos (10, 64, -3) gives (10.5, 64.5,
					// -2.5).
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5D,
							pos.m_123342_() + 0.5D,
							pos.m_123343_() + 0.5D);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(),
							(float) lightPos.m_7094_());
					int Color = 0xFFFF8000;
					float radius = 5;
					currentColorLight = (ColorPointLight) LightManager.INSTANCE.addLight(lightPosVector3f,
							(int) (Color), (float) radius);
					// If addLight returns null, a null is still stored, so the next tick finds no
					// light and tries again.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)),
							currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if ((((blockstate.m_61143_(BLOCKSTATE)) == 1))) {
				if (currentColorLight != null) {
					currentColorLight.remove();
					colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// The super call is inside the shimmerload check, so it runs only when shimmer is loaded.
		// The light is removed and its key set to null, which matches the BLOCKSTATE 1 branch of
		// m_213897_.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight
					.get((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion explosion) {
		// This follows the same pattern as m_6786_: when shimmer is not loaded, neither the super
		// call nor the light removal runs.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, explosion);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight
					.get((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), null);
			}
		}
	}

	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand,
			BlockHitResult hit) {
		// The super result is discarded. The procedure runs on both sides, and the method always
		// returns SUCCESS.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Nullable
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Returns a menu only when the block entity implements MenuProvider, and null otherwise.
		return tileEntity instanceof MenuProvider ? (MenuProvider) tileEntity : null;
	}

	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightHOrangeBlockEntity(pos, state);
	}

	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Returns false when no block entity exists; otherwise the event ID and parameter go to
		// the entity and its answer is returned.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// This runs only when the block type changes, so a change within this block's own states
		// keeps the block entity and the coloured light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightHOrangeBlockEntity be) {
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	public boolean m_7278_(BlockState state) {
		return true;
	}

	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		// The result comes from the block entity's contents through
		// AbstractContainerMenu.m_38938_; without a matching entity it is 0.
		if (tileentity instanceof NeonLightHOrangeBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
