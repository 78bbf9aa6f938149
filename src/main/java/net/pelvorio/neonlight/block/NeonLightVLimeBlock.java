/*
 * Defines a lamp block that can be placed, can hold water, has a facing and a state number from 0
 * to 2, and owns a block entity that works as a container. Placement and each scheduled tick pass
 * the coordinates to separate procedures, and each tick schedules the next one a tick later. When
 * the shimmer mod was found and the code runs on the client side, each tick also keeps one
 * coloured point light per position in a shared map. State 2 creates or refreshes that light and
 * state 1 removes it. Destroy, explosion and replacement paths drop the stored light, a
 * right-click goes to a procedure, and comparators read the block entity's fill level.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightVLimeBlockEntity;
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

public class NeonLightVLimeBlock extends Block implements SimpleWaterloggedBlock, EntityBlock{
	/**
	 * Drives both the light level and the shimmer light. 2 gives level 7 and a coloured light, 1
	 * gives level 0 and removes the coloured light, and 0 gives level 0 and leaves any coloured
	 * light as it was.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	
	/**
	 * There is one map per block instance, so every placed copy of this block shares it. Keys are
	 * "x-y-z": position (10, 64, -3) gives "10-64--3". A removed light leaves its key mapped to
	 * null rather than deleting it. Each access synchronizes on the map itself.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<String, ColorPointLight>();
	
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * Static, so every instance sees the value from the latest call of execute.
	 */
	public static int shimmerload = 0;
	
	/**
	 * The event is never read, so null is accepted, as the constructor passes it.
	 */
	public static void execute(@Nullable Event event)
	{
		//check if the shimmer mod is loaded
		if(ModList.get().isLoaded("shimmer"))
		{
			shimmerload =1;
		}else {
			shimmerload =0;
		}
	}
	
	public NeonLightVLimeBlock() {
		
		// The light-level function reads BLOCKSTATE for each state. 2 gives 7, while 1 and 0 both
		// end at 0. The last lambda returns false for every state, getter and position.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s -> new Object() {
            public int getLightLevel() {
            	if ((s.m_61143_(BLOCKSTATE)) == 1) {
            		return 0;
            		} else if ((s.m_61143_(BLOCKSTATE)) == 2) {
                		return 7;
            		}return 0;
            	}
			}.getLightLevel()).m_60955_().m_60924_((bs, br, bp) -> {
			   return false;
         }));
		
		
		// The default state faces NORTH and is not waterlogged. BLOCKSTATE keeps the property's
		// own default.
		this.m_49959_((BlockState)((BlockState)((BlockState)this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH)).m_61124_(WATERLOGGED, false));
		// Runs the mod check on each construction, so shimmerload is set before any tick reads it.
		execute(null);
	}
	
	@Override
   public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
      // The answer depends only on the state's fluid state, so a waterlogged state can differ from
      // a dry one.
      return state.m_60819_().m_76178_();
   }
	
	@Override
	   public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
	      // Zero for every state and position.
	      return 0;
	   }
	
	@Override
	   public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
	      // The same shape for every state, position and context, whatever the outline shape below
	      // is.
	      return Shapes.m_83040_();
	   }

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// BLOCKSTATE 1, BLOCKSTATE 2 and the fallback all return identical shapes, so only FACING
		// changes the result. Coordinates run from 0 to 16 across the block. Each shape is a rod 1
		// unit square and 12 units long inside a 2-unit sleeve, with a mount at each end. For
		// NORTH the rod spans y 2–14 at z 13.5–14.5, and its mounts reach the z = 16 face.
		if ((state.m_61143_(BLOCKSTATE)) == 1) {
			switch(state.m_61143_(FACING)) {
			case NORTH:
				return Shapes.m_83124_(Block.m_49796_(7.5D, 2D, 13.5D, 8.5D, 14, 14.5D), new VoxelShape[]{Block.m_49796_(7, 2, 13, 9, 14, 15), Block.m_49796_(7, 0, 13, 9, 2, 16), Block.m_49796_(7, 14, 13, 9, 16, 16)});
			case EAST:	
				return Shapes.m_83124_(Block.m_49796_(1.5D, 2D, 7.5D, 2.5D, 14, 8.5D), new VoxelShape[]{Block.m_49796_(1, 2, 7, 3, 14, 9), Block.m_49796_(0, 0, 7, 3, 2, 9), Block.m_49796_(0, 14, 7, 3, 16, 9)});			
			case WEST:	
				return Shapes.m_83124_(Block.m_49796_(13.5D, 2D, 7.5D, 14.5D, 14, 8.5D), new VoxelShape[]{Block.m_49796_(13, 2, 7, 15, 14, 9), Block.m_49796_(13, 0, 7, 16, 2, 9), Block.m_49796_(13, 14, 7, 16, 16, 9)});
			case UP:	
				return Shapes.m_83124_(Block.m_49796_(7.5D, 1.5D, 2D, 8.5D, 2.5D, 14), new VoxelShape[]{Block.m_49796_(7, 1, 2, 9, 3, 14), Block.m_49796_(7, 0, 0, 9, 3, 2), Block.m_49796_(7, 0, 14, 9, 3, 16)});
			case DOWN:
				return Shapes.m_83124_(Block.m_49796_(7.5D, 13.5D, 2D, 8.5D, 14.5D, 14), new VoxelShape[]{Block.m_49796_(7, 13, 2, 9, 15, 14), Block.m_49796_(7, 13, 14, 9, 16, 16), Block.m_49796_(7, 13, 0, 9, 16, 2)});			
			default:
				// default covers SOUTH, the only direction not listed. It mirrors NORTH onto the z
				// = 0 side.
				return Shapes.m_83124_(Block.m_49796_(7.5D, 2D, 1.5D, 8.5D, 14, 2.5D), new VoxelShape[]{Block.m_49796_(7, 2, 1, 9, 14, 3), Block.m_49796_(7, 0, 0, 9, 2, 3), Block.m_49796_(7, 14, 0, 9, 16, 3)});
			}
		}else if ((state.m_61143_(BLOCKSTATE)) == 2) {
			switch(state.m_61143_(FACING)) {
			case NORTH:
				return Shapes.m_83124_(Block.m_49796_(7.5D, 2D, 13.5D, 8.5D, 14, 14.5D), new VoxelShape[]{Block.m_49796_(7, 2, 13, 9, 14, 15), Block.m_49796_(7, 0, 13, 9, 2, 16), Block.m_49796_(7, 14, 13, 9, 16, 16)});
			case EAST:	
				return Shapes.m_83124_(Block.m_49796_(1.5D, 2D, 7.5D, 2.5D, 14, 8.5D), new VoxelShape[]{Block.m_49796_(1, 2, 7, 3, 14, 9), Block.m_49796_(0, 0, 7, 3, 2, 9), Block.m_49796_(0, 14, 7, 3, 16, 9)});			
			case WEST:	
				return Shapes.m_83124_(Block.m_49796_(13.5D, 2D, 7.5D, 14.5D, 14, 8.5D), new VoxelShape[]{Block.m_49796_(13, 2, 7, 15, 14, 9), Block.m_49796_(13, 0, 7, 16, 2, 9), Block.m_49796_(13, 14, 7, 16, 16, 9)});
			case UP:	
				return Shapes.m_83124_(Block.m_49796_(7.5D, 1.5D, 2D, 8.5D, 2.5D, 14), new VoxelShape[]{Block.m_49796_(7, 1, 2, 9, 3, 14), Block.m_49796_(7, 0, 0, 9, 3, 2), Block.m_49796_(7, 0, 14, 9, 3, 16)});
			case DOWN:
				return Shapes.m_83124_(Block.m_49796_(7.5D, 13.5D, 2D, 8.5D, 14.5D, 14), new VoxelShape[]{Block.m_49796_(7, 13, 2, 9, 15, 14), Block.m_49796_(7, 13, 14, 9, 16, 16), Block.m_49796_(7, 13, 0, 9, 16, 2)});			
			default:
				return Shapes.m_83124_(Block.m_49796_(7.5D, 2D, 1.5D, 8.5D, 14, 2.5D), new VoxelShape[]{Block.m_49796_(7, 2, 1, 9, 14, 3), Block.m_49796_(7, 0, 0, 9, 2, 3), Block.m_49796_(7, 14, 0, 9, 16, 3)});
			}
		}
		
		// Reached for BLOCKSTATE 0, the only other value the property allows.
		switch(state.m_61143_(FACING)) {
		case NORTH:
			return Shapes.m_83124_(Block.m_49796_(7.5D, 2D, 13.5D, 8.5D, 14, 14.5D), new VoxelShape[]{Block.m_49796_(7, 2, 13, 9, 14, 15), Block.m_49796_(7, 0, 13, 9, 2, 16), Block.m_49796_(7, 14, 13, 9, 16, 16)});
		case EAST:	
			return Shapes.m_83124_(Block.m_49796_(1.5D, 2D, 7.5D, 2.5D, 14, 8.5D), new VoxelShape[]{Block.m_49796_(1, 2, 7, 3, 14, 9), Block.m_49796_(0, 0, 7, 3, 2, 9), Block.m_49796_(0, 14, 7, 3, 16, 9)});			
		case WEST:	
			return Shapes.m_83124_(Block.m_49796_(13.5D, 2D, 7.5D, 14.5D, 14, 8.5D), new VoxelShape[]{Block.m_49796_(13, 2, 7, 15, 14, 9), Block.m_49796_(13, 0, 7, 16, 2, 9), Block.m_49796_(13, 14, 7, 16, 16, 9)});
		case UP:	
			return Shapes.m_83124_(Block.m_49796_(7.5D, 1.5D, 2D, 8.5D, 2.5D, 14), new VoxelShape[]{Block.m_49796_(7, 1, 2, 9, 3, 14), Block.m_49796_(7, 0, 0, 9, 3, 2), Block.m_49796_(7, 0, 14, 9, 3, 16)});
		case DOWN:
			return Shapes.m_83124_(Block.m_49796_(7.5D, 13.5D, 2D, 8.5D, 14.5D, 14), new VoxelShape[]{Block.m_49796_(7, 13, 2, 9, 15, 14), Block.m_49796_(7, 13, 14, 9, 16, 16), Block.m_49796_(7, 13, 0, 9, 16, 2)});			
		default:
			return Shapes.m_83124_(Block.m_49796_(7.5D, 2D, 1.5D, 8.5D, 14, 2.5D), new VoxelShape[]{Block.m_49796_(7, 2, 1, 9, 14, 3), Block.m_49796_(7, 0, 0, 9, 2, 3), Block.m_49796_(7, 14, 0, 9, 16, 3)});
		}

	}
	
	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// All three properties have to be registered here, because reading or setting any of them
		// on a state that lacks it would fail.
		builder.m_61104_(new Property[]{FACING, WATERLOGGED, BLOCKSTATE});
	
	}
	
	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Waterlogged only when the fluid at the placement position is the same fluid that m_5888_
		// reports for waterlogged states. Any other fluid leaves the block dry.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
	    // Facing comes from the context's m_43719_ direction, and BLOCKSTATE comes from the
	    // default state.
	    return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, Boolean.valueOf(flag));
	
	}
	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING is remapped; WATERLOGGED and BLOCKSTATE carry over unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	
	}
	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring is done as the rotation that the mirror derives from the current facing.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	
	}
	@Override
	public FluidState m_5888_(BlockState state) {
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			// While waterlogged, each neighbour change schedules a tick of that fluid at this
			// position, using the fluid's own delay, so the water keeps spreading.
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}

		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}
	
	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		 // Connects on every side, including a null side.
		 return true;
	}
	
	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		// super runs first. Then the first tick is scheduled one tick ahead, which starts the
		// self-repeating loop in m_213897_.
		super.m_6807_(blockstate, world, pos, oldState, moving);
		world.m_186460_(pos, this, 1);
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
		// Rescheduled after the procedure, so the tick repeats every tick for as long as it keeps
		// being delivered here.
		world.m_186460_(pos, this, 1);
		// Synchronizing on the shared map keeps this position's lookup, creation and replacement
		// together against the removal paths below.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
		    // In state 2 a missing light is created at the block centre with the packed colour and
		    // radius 5. For example, pos (10, 64, -3) gives (10.5, 64.5, -2.5). Later ticks only
		    // refresh the light. If addLight returns null, null is stored and the next tick tries
		    // again.
		    if (blockstate.m_61143_(BLOCKSTATE) == 2)
		      if (currentColorLight == null) {
		        Vec3 lightPos = new Vec3((pos.m_123341_() + 0.5D), (pos.m_123342_() + 0.5D), (pos.m_123343_() + 0.5D));
		        Vector3f lightPosVector3f = new Vector3f((float)lightPos.m_7096_(), (float)lightPos.m_7098_(), (float)lightPos.m_7094_());
		        int Color = -16711936;
		        float radius = 5.0F;
		        currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
		        if (currentColorLight != null) currentColorLight.update();
		        colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), currentColorLight);
		      } else {
		        currentColorLight.update();
		      }
		    // Removing the light and storing null means a later switch back to 2 builds a new
		    // light instead of refreshing a removed one.
		    if (blockstate.m_61143_(BLOCKSTATE) == 1)
		      if (currentColorLight != null) {
		        currentColorLight.remove();
		        colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
		      }
		} 
	}
	
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Uses the same "x-y-z" key as the tick, removes any light found and leaves null under the
		// key. There is no client-side check here.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
		    int x = pos.m_123341_();
		    int y = pos.m_123342_();
		    int z = pos.m_123343_();
		    ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
		    if (currentColorLight != null) {
		      currentColorLight.remove();
		      colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
		    }
		}
	}
	
	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same lookup and removal as m_6786_, for the explosion path.
		if (shimmerload == 1) synchronized (colorlight) {
			  super.m_7592_(world, pos, e);
		      int x = pos.m_123341_();
		      int y = pos.m_123342_();
		      int z = pos.m_123343_();
		      ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
		      if (currentColorLight != null) {
		        currentColorLight.remove();
		        colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
		      } 
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The result of super is ignored. After the procedure, SUCCESS is returned on both sides
		// for every click.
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
	
	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
	    BlockEntity tileEntity = worldIn.m_7702_(pos);
	    // Gives a menu only when the block entity at this position is itself a MenuProvider;
	    // otherwise it returns null.
	    return tileEntity instanceof MenuProvider ? (MenuProvider) tileEntity : null;
	}


	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed block gets its own block entity, and the container code below casts to this
		// type.
		return new NeonLightVLimeBlockEntity(pos, state);
	}
	
	@Override
	   public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
	      // Forwards the event numbers to the block entity. The result is false when there is no
	      // block entity.
	      super.m_8133_(state, world, pos, eventID, eventParam);
	      BlockEntity blockEntity = world.m_7702_(pos);
	      return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	   }
	
	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block itself is replaced. A change of BLOCKSTATE, facing or water
		// alone keeps the contents and the shimmer light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightVLimeBlockEntity be) {
				// The contents are dropped before the neighbour update and before super, because
				// the block entity is looked up first from the world.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
				}
				// The same clean-up as breaking the block: its coloured light goes.
				m_6786_(world, pos, state);

				// super runs last, after the drops and the light removal.
				super.m_6810_(state, world, pos, newState, isMoving);
			}
		}
	
	@Override
	public boolean m_7278_(BlockState state) {
	      // True for every state, so comparators read m_6782_.
	      return true;
	}
	
	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
	      if (tileentity instanceof NeonLightVLimeBlockEntity be) {
	         // The value comes from how full the block entity's container is. The method returns 0
	         // when there is no block entity or it is another type.
	         return AbstractContainerMenu.m_38938_(be);
	      } else {
	         return 0;
	      }
	 }
}
