/*
 * Runs a directional block with a three-valued integer state, a block entity and an optional
 * coloured point light from the Shimmer library. m_6807_ runs NeonLightBlockAddedProcedure and
 * calls m_186460_ with delay 15. m_213897_ runs NeonLightOnTickUpdateProcedure and calls m_186460_
 * again with delay 1 on every call. On the client with Shimmer loaded, m_213897_ keeps one
 * ColorPointLight per position in the shared colorlight map, adding it in state 2 and removing it
 * in state 1. The destroy, explosion and replacement hooks also remove it, and right-clicks,
 * menus, block events and m_6782_ go to a procedure or the block entity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampLightBlueBlockEntity;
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

public class NeonLightRedstoneLampLightBlueBlock extends Block implements EntityBlock {
	
	/**
	 * Holds 0, 1 or 2. Value 2 gives light level 7 and a Shimmer light, value 1 gives level 0 and
	 * removes the Shimmer light, and value 0 gives level 0 and leaves any Shimmer light as it is.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate",0,2);
	// Shimmer lights keyed by "x-y-z" block position
	public Map<String, ColorPointLight> colorlight = new HashMap<String, ColorPointLight>();
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Static, so one flag serves every instance: 1 when the "shimmer" mod id is loaded, otherwise
	 * 0.
	 */
	public static int shimmerload;

	// Records whether the Shimmer mod is present (1) or not (0)
	public static void execute(@Nullable Event event) {
		// The event argument is never read, and the constructor passes null.
		if (ModList.get().isLoaded("shimmer")) 
			shimmerload = 1;
		else
			shimmerload = 0;
	}

	public NeonLightRedstoneLampLightBlueBlock() {
		// The light lambda maps BLOCKSTATE 2 to 7; both 1 and 0 end at 0, value 0 by falling
		// through both checks.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s -> {if (s.m_61143_(BLOCKSTATE) == 1 ) return 0;if (s.m_61143_(BLOCKSTATE) == 2 ) return 7;return 0;}).m_60955_().m_60924_((bs, br, bp) -> false));
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
		// Sets shimmerload when the block is constructed, before any call to m_213897_, m_6786_ or
		// m_7592_ can read it.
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
		// Every branch, for every BLOCKSTATE and FACING, returns the same full 0–16 box, so a new
		// shape for one case must be written into that branch alone.
		if ((state.m_61143_(BLOCKSTATE)) == 1 ) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
				case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
				default -> m_49796_(0, 0, 0, 16, 16, 16);
			};
		}
		if ((state.m_61143_(BLOCKSTATE)) == 2 ) {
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
		builder.m_61104_(FACING,BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Only FACING comes from the context; BLOCKSTATE keeps the value in the default state.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// The mirror is applied as the rotation that m_54846_ returns for the current facing.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		// Returns true for any side, including a null side.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// The first delayed call waits 15, while later ones from m_213897_ wait only 1.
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
		// Each call asks for the next one, so the chain runs for as long as this method keeps
		// being called.
		world.m_186460_(pos, this, 1);
		// All reads and writes of colorlight in this class happen under a lock on the map itself,
		// and here only on the client with Shimmer loaded.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// The key joins the coordinates with dashes: position (10, 64, -3) gives "10-64--3".
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if ((blockstate.m_61143_(BLOCKSTATE)) == 2 ) {
				if(currentColorLight == null) {
					// Centres the light in the block, so (10, 64, -3) becomes (10.5, 64.5, -2.5).
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = 0xff00eefe;
					float radius = 3;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// addLight may return null, and that null is still stored, so on the next call
					// in state 2 get returns null and addLight is tried again.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if ((blockstate.m_61143_(BLOCKSTATE)) == 1 ) {
				if(currentColorLight != null) {
					currentColorLight.remove();
					// Stores null instead of removing the key; get then returns null, just as it
					// does for an absent key.
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// The whole body, including the super call, runs only when shimmerload is 1, and unlike
		// m_213897_ it does not check the client side.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if(currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same removal as m_6786_, keyed by the exploded position, with the super call again
		// inside the shimmerload check.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if(currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The super result is dropped, and the method returns SUCCESS on every call.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		// The procedure gets only the position and the player; the hit coordinates and face read
		// above are not passed on.
		NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Returns null when there is no block entity at the position or it is not a MenuProvider.
		return tileEntity instanceof MenuProvider ? (MenuProvider) tileEntity : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightRedstoneLampLightBlueBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// The super result is ignored; the event goes to the block entity, and without one the
		// method returns false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Changing only BLOCKSTATE or FACING keeps the same block, so the block entity, its
		// contents and any Shimmer light are left alone.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightRedstoneLampLightBlueBlockEntity be) {
				// Drops the block entity's contents at the position before the entity goes.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			
			// Called last, after the contents and the light have been handled.
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// Reads the value from the block entity's contents through m_38938_, and returns 0 when
		// the entity is missing or of another type.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightRedstoneLampLightBlueBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
