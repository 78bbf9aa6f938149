/*
 * Defines a facing-aware lamp block whose integer state BLOCKSTATE drives its block light level
 * and, when the Shimmer mod is loaded, a coloured point light from Shimmer's LightManager. The
 * constructor stores whether Shimmer is present in the static shimmerload flag, which gates every
 * light operation. m_6807_ runs NeonLightBlockAddedProcedure and starts the repeating m_213897_
 * handler. That handler runs NeonLightOnTickUpdateProcedure, then adds, refreshes or removes the
 * light for its position by BLOCKSTATE. Lights sit in the colorlight map under an "x-y-z" key,
 * every access is synchronized on that map, and m_6786_, m_7592_ and m_6810_ remove the light and
 * null its entry.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampGrayBlockEntity;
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

/**
 * Implements EntityBlock so each placed lamp is backed by a NeonLightRedstoneLampGrayBlockEntity,
 * which the menu, block-event, replacement and value methods below all look up at the position.
 */
public class NeonLightRedstoneLampGrayBlock extends Block implements EntityBlock
{

	/**
	 * Three values, read by the light lambda, the shape and the tick handler: 2 gives level 7 and
	 * a Shimmer light, 1 gives level 0 and removes an existing Shimmer light, 0 gives level 0 and
	 * leaves any Shimmer light as it is.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);

	// Shimmer lights of placed lamps, keyed by "x-y-z"
	public Map<String, ColorPointLight> colorlight = new HashMap<>();

	/**
	 * Set from the placement context in m_5573_ and turned or mirrored in m_6843_ and m_6943_; it
	 * never changes the shape, since every branch there builds the same cube.
	 */
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	// 1 when the Shimmer mod is loaded, otherwise 0
	public static int shimmerload;

	/**
	 * The event is ignored; the flag is re-read from ModList on each call and is shared by all
	 * instances, so it holds the result of the latest construction.
	 */
	public static void execute(@Nullable Event event) {
		if(ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightRedstoneLampGrayBlock() {
		// The lambda maps a state to a level: BLOCKSTATE 2 gives 7, while 1 and 0 both fall
		// through to 0. The predicate given to m_60924_ answers false for every state.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1.0f, 10.0f).m_60953_(s -> {
			if (s.m_61143_(BLOCKSTATE) == 1) {
				return 0;
			}
			if (s.m_61143_(BLOCKSTATE) == 2) {
				return 7;
			}
			return 0;
		}).m_60955_().m_60924_((bs, br, bp) -> {
			return false;
		}));
		// The default state faces NORTH; BLOCKSTATE is not set here and keeps the default from its
		// property.
		this.m_49959_((BlockState) this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
		// Runs in the constructor so shimmerload is set before any handler reads it.
		NeonLightRedstoneLampGrayBlock.execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {

		return 0;

	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// All eighteen branches, three states by six facings with SOUTH reaching default, build
		// the same 0 to 16 cube, so the shape never depends on the state; a per-state or
		// per-facing shape has to be changed in its own branch.
		if (state.m_61143_(BLOCKSTATE) == 1) {
			VoxelShape shape;
			switch (state.m_61143_(FACING)) {
				case NORTH:
					shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
					break;
				case EAST:
					shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
					break;
				case WEST:
					shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
					break;
				case UP:
					shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
					break;
				case DOWN:
					shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
					break;
				default:
					shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
					break;
			}
			return shape;
		}
		if (state.m_61143_(BLOCKSTATE) == 2) {
			VoxelShape shape;
			switch (state.m_61143_(FACING)) {
				case NORTH:
					shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
					break;
				case EAST:
					shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
					break;
				case WEST:
					shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
					break;
				case UP:
					shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
					break;
				case DOWN:
					shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
					break;
				default:
					shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
					break;
			}
			return shape;
		}
		VoxelShape shape;
		switch (state.m_61143_(FACING)) {
			case NORTH:
				shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
				break;
			case EAST:
				shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
				break;
			case WEST:
				shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
				break;
			case UP:
				shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
				break;
			case DOWN:
				shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
				break;
			default:
				shape = NeonLightRedstoneLampGrayBlock.m_49796_(0, 0, 0, 16, 16, 16);
				break;
		}
		return shape;
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here, or reading or setting them on a state throws.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	/**
	 * Answers true for every side and state, so redstone may connect from any direction.
	 */
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// The m_186460_ call with 15 leads into m_213897_, which re-issues the same call with 1
		// each time it runs.
		world.m_186460_(pos, this, 15);
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// The procedure runs before the light update, and blockstate is the value passed in, so
		// any BLOCKSTATE change the procedure makes only takes effect on the next run.
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
			// Re-issued with 1 on every run, which keeps the cycle going after the first run.
			world.m_186460_(pos, this, 1);


		// The lock is the same one the removal handlers take, so a lookup and put for one key
		// cannot interleave with a removal of that key.
		if(shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// For pos (10, 64, -3) the key is "10-64--3"; a negative coordinate brings its own
			// minus sign, and every handler builds the key the same way.
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if(blockstate.m_61143_(BLOCKSTATE) == 2) {
				// A missing key and a null entry are treated alike, so a light nulled out earlier
				// is created again here.
				if (currentColorLight == null) {
					// Centres the light in the block: pos (10, 64, -3) gives (10.5, 64.5, -2.5).
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f =  new Vector3f((float)lightPos.m_7096_(), (float)lightPos.m_7098_(), (float)lightPos.m_7094_());
					int Color = -9474193;
					float radius = 3.0F;
					// If addLight gives null, that null is stored, and the next run with
					// BLOCKSTATE 2 tries to add the light again.
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					// An existing light is refreshed on every run while BLOCKSTATE stays 2.
					currentColorLight.update();
				}
			}else if(blockstate.m_61143_(BLOCKSTATE) == 1 && currentColorLight != null){
				currentColorLight.remove();
				// The key stays in the map with a null value instead of being removed.
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state){
		// The super call and the light removal both sit inside the shimmerload check and the lock.
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);

			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			// A missing or already-nulled entry leaves the map unchanged.
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same light removal as m_6786_, reached through the handler that receives the Explosion.
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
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
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		// Answers SUCCESS whatever the procedure did.
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// A menu is given only when the block entity at pos implements MenuProvider; otherwise
		// null.
		return tileEntity instanceof MenuProvider ? (MenuProvider) tileEntity : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed lamp gets its own block entity instance for its position and state.
		return new NeonLightRedstoneLampGrayBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards the event id and parameter to the block entity and answers false when there is
		// none at pos.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block itself changes, so a state change of the same block, such as a
		// new BLOCKSTATE value, keeps the block entity and light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightRedstoneLampGrayBlockEntity be) {
				// The block entity is passed to Containers.m_19002_ before m_46717_ is called for
				// this block; super comes last, after the entity has been read and the light
				// cleared.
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
		// The value comes from AbstractContainerMenu.m_38938_ over the block entity, or 0 when no
		// such block entity is at pos.
		if (tileentity instanceof NeonLightRedstoneLampGrayBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}

}
