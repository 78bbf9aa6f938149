/*
 * Defines a directional block with an integer BLOCKSTATE of 0 to 2 and a block entity, and gives
 * each position a coloured point light from the Shimmer mod when that mod is loaded. m_6807_ runs
 * the added procedure and calls m_186460_ with 15. Each m_213897_ run calls the tick procedure and
 * m_186460_ with 1, then on the client creates or refreshes a light while BLOCKSTATE is 2 and
 * removes it when it is 1. Lights live in the shared colorlight map keyed by position, and
 * m_6786_, m_7592_ and m_6810_ remove the light at a position. Right-clicks go to a procedure, and
 * container and event calls go to the block entity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampLightGrayBlockEntity;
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

public class NeonLightRedstoneLampLightGrayBlock extends Block implements EntityBlock {
	/**
	 * Allowed values are 0, 1 and 2: the light logic keeps a light for 2, drops it for 1, and
	 * leaves the light alone for 0.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate",0,2);
	/**
	 * One map serves every position of this block, keyed by the decimal coordinates joined with
	 * '-', so (10, 64, 5) gives "10-64-5". A null value means no light, whether the key was never
	 * stored or its light was removed, and every access in this class synchronizes on the map.
	 */
	public Map<String,ColorPointLight> colorlight = new HashMap<String,ColorPointLight>();
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	
	/**
	 * Holds 1 when Shimmer is loaded and 0 otherwise; it is static, so the latest execute call
	 * sets it for every instance.
	 */
	public static int shimmerload;
	
	// Remembers whether the Shimmer mod is present so colored lights can be used
	public static void execute(@Nullable Event event) {
	    if (ModList.get().isLoaded("shimmer")) {
	      shimmerload=1;
	    }else{
	      shimmerload=0;
	    }
	  }
	public NeonLightRedstoneLampLightGrayBlock() {
		// The lambda passed to m_60953_ maps BLOCKSTATE 2 to 7, and 1 or any other value to 0.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f)
				.m_60953_(s -> s.m_61143_(BLOCKSTATE) == 1 ? 0 : s.m_61143_(BLOCKSTATE) == 2 ? 7 : 0).m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state faces NORTH; BLOCKSTATE keeps the value the state definition gives it.
		this.m_49959_((BlockState) ((BlockState) this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));
		// Re-reads the mod list each time a block is constructed; the event argument is never
		// read, so null is accepted.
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
		// Every branch, for any BLOCKSTATE and FACING, returns the same full 0 to 16 box, so the
		// result does not depend on the state.
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
				case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
				default -> m_49796_(0, 0, 0, 16, 16, 16);
		};
		}
		if (state.m_61143_(BLOCKSTATE) == 2) {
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
		builder.m_61104_(FACING, BLOCKSTATE);
	}
	
	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Only FACING is taken from the context's m_43719_(); BLOCKSTATE stays at its default.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Maps the current FACING through rot, so directions turn with the rotation and BLOCKSTATE
		// is untouched.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
	
	/**
	 * Returns true for every side and state.
	 */
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}
	
	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Passes 15 here, while each m_213897_ run passes 1.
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
		// This call sits before the light logic and is not guarded by it, so it runs on every call
		// even when Shimmer is absent.
		world.m_186460_(pos, this, 1);
		// With Shimmer loaded, keep a colored point light while lit (state 2) and drop it when off (state 1)
		if(shimmerload==1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// The key must be built exactly as in the removal methods, or they would not find this
			// light.
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x)+'-'+String.valueOf(y)+'-'+String.valueOf(z));
			if(blockstate.m_61143_(BLOCKSTATE) == 2) {
				// A light is only created when none is stored, so later runs just call update on
				// the existing one.
				if(currentColorLight==null) {
					// The light sits at the block centre, so block (10, 64, 5) gives (10.5, 64.5,
					// 5.5).
					Vec3 lightPos = new Vec3((double)pos.m_123341_() + 0.5D, (double)pos.m_123342_() + 0.5D, (double)pos.m_123343_() + 0.5D);
					Vector3f lightPosVector3f = new Vector3f((float)lightPos.f_82479_, (float)lightPos.f_82480_, (float)lightPos.f_82481_);
					int Color = (int) -5395027;
					float radius = (float) 3;
					// addLight may return null; that null is stored, so the next run sees no light
					// and tries again.
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();
					this.colorlight.put(String.valueOf(x)+'-'+String.valueOf(y)+'-'+String.valueOf(z),currentColorLight);
				}else {
					currentColorLight.update();
				}
			}else if(blockstate.m_61143_(BLOCKSTATE) == 1) {
				if(currentColorLight!=null) {
					currentColorLight.remove();
					// Stores null instead of deleting the key, which the null check above treats
					// the same as a missing key.
					this.colorlight.put(String.valueOf(x)+'-'+String.valueOf(y)+'-'+String.valueOf(z),null);
				}
			}
		}
	}
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Removes and nulls the stored light for this position, using the same key format and lock
		// as m_213897_.
		if(shimmerload==1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x)+'-'+String.valueOf(y)+'-'+String.valueOf(z));
			if(currentColorLight!=null) {
				currentColorLight.remove();
				this.colorlight.put(String.valueOf(x)+'-'+String.valueOf(y)+'-'+String.valueOf(z),null);
			}
		}
	}
	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same light removal as m_6786_, done here for the Explosion path.
		if(shimmerload==1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x)+'-'+String.valueOf(y)+'-'+String.valueOf(z));
			if(currentColorLight!=null) {
				currentColorLight.remove();
				this.colorlight.put(String.valueOf(x)+'-'+String.valueOf(y)+'-'+String.valueOf(z),null);
			}
		}
	}
	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The super result is discarded, the procedure gets the coordinates and the player, and
		// SUCCESS is returned whatever the procedure does.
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
		// Returns null when there is no block entity or it does not implement MenuProvider.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}
	
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightRedstoneLampLightGrayBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards the event id and parameter to the block entity's m_7531_; returns false when
		// there is no block entity.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the old and new states' m_60734_ differ, so a change of BLOCKSTATE or
		// FACING alone skips all of this clean-up.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightRedstoneLampLightGrayBlockEntity be) {
				// Only a block entity of this block's own class is passed to Containers.m_19002_
				// and followed by m_46717_.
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
		// Uses AbstractContainerMenu.m_38938_ on the block entity; 0 when it is absent or of
		// another class.
		if (tileentity instanceof NeonLightRedstoneLampLightGrayBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		return 0;
	}
}
