/*
 * A directional block with a three-value BLOCKSTATE property that, when the shimmer mod is loaded,
 * shows a coloured point light at its centre while BLOCKSTATE is 2. Placing it runs
 * NeonLightBlockAddedProcedure and calls m_186460_ with 15; each later m_213897_ run calls
 * NeonLightOnTickUpdateProcedure, calls m_186460_ again with 1 and then creates, refreshes or
 * removes the light. Lights live in the shared colorlight map keyed by position, and the removal
 * paths (m_6786_, m_7592_, m_6810_) clear the entry for their position. Contents, comparator value
 * and block events are all taken from NeonLightRedstoneLampOrangeBlockEntity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampOrangeBlockEntity;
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

public class NeonLightRedstoneLampOrangeBlock extends Block implements EntityBlock{
	/**
	 * Only 0, 1 and 2 are valid; the constructor's m_60953_ function, m_5940_ and m_213897_ each
	 * branch on 1 and 2, with 0 falling to their default path.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	/**
	 * One map per block object, keyed by the string "x-y-z" of each position, so a single instance
	 * tracks the lights of every placed copy; e.g. position (10, 64, -3) gives the key "10-64--3".
	 * A null value means the light at that position was removed.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	// 1 when the Shimmer mod is loaded and coloured lights can be used, otherwise 0
	public static int shimmerload;
	
	/**
	 * The event argument is never read, so the constructor can pass null; the flag is static and
	 * is reset each time a block of this class is built.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
	        shimmerload = 1;
		}else {
			shimmerload = 0;
		}
    }
  
  	public NeonLightRedstoneLampOrangeBlock() {
    	// The function given to m_60953_ yields 7 only when BLOCKSTATE is 2 and 0 for both 0 and
    	// 1; the lambda given to m_60924_ returns false for every state.
    	super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60953_(s -> {
    	      	 if ((double) ((int)s.m_61143_(BLOCKSTATE)) == 1)
      	  	        return 0;
      	       if ((double) ((int)s.m_61143_(BLOCKSTATE)) == 2)
       	          return 7;
     	        return 0;
     	    }).m_60913_(1f, 10f).m_60955_().m_60924_((bs, br, bp) -> {
       return false;
    }));
    // Fixes FACING to NORTH on the default state; placement then overrides it from the context in
    // m_5573_.
    this.m_49959_((this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));
    execute(null);
  }

  
    @Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {return true;}
	
    @Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {return 0;}
	
    @Override
    public VoxelShape m_5909_(BlockState state,BlockGetter world,BlockPos pos,CollisionContext context){return Shapes.m_83040_();}
    
    
    /**
     * Every branch, for every BLOCKSTATE and FACING, builds the same 0 to 16 cube, so the result
     * never actually varies with the state.
     */
    @Override
    public VoxelShape m_5940_(BlockState state,BlockGetter world,BlockPos pos,CollisionContext context){
    	if ((double) ((int)state.m_61143_(BLOCKSTATE)) == 1){	
        	return switch (state.m_61143_(FACING)) {
				default -> m_49796_(0, 0, 0, 16, 16, 16);
				case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
				case EAST-> m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
        	};	 
    	}
    	if ((double) ((int)state.m_61143_(BLOCKSTATE)) == 2){	
        	return switch (state.m_61143_(FACING)) {
				default -> m_49796_(0, 0, 0, 16, 16, 16);
				case NORTH ->m_49796_(0, 0, 0, 16, 16, 16);
				case EAST-> m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
        	};	 
    	}
    	
    	return switch (state.m_61143_(FACING)) {
			default -> m_49796_(0, 0, 0, 16, 16, 16);
			case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
			case EAST-> m_49796_(0, 0, 0, 16, 16, 16);
			case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
			case UP -> m_49796_(0, 0, 0, 16, 16, 16);
			case DOWN -> m_49796_(0, 0, 0, 16, 16, 16); 
    	};	 
    	
    }
    
    
    
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING,BLOCKSTATE);
    }
		
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Starts from m_49966_ and sets only FACING, so BLOCKSTATE keeps whatever value that state
        // carries.
        return (this.m_49966_()).m_61124_(FACING, context.m_43719_());
    }
    
    @Override
	public BlockState m_6843_(BlockState state, Rotation rot) {return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));}

    /**
     * Mirroring is turned into a Rotation of FACING and applied through m_60717_.
     */
    @Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));}
	
    @Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {return true;}
    
    @Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// This delay of 15 starts the chain; from then on m_213897_ calls m_186460_ itself with 1.
		world.m_186460_(pos, this, 15);
		NeonLightBlockAddedProcedure.execute(world, x, y, z);
	}
    
    @Override
    public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
        super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Requested on every run before the light work, so the chain continues even when shimmer
		// is absent or the light step does nothing.
		world.m_186460_(pos, this, 1);
		// FMLEnvironment.dist is the physical distribution, so this also runs on a single-player
		// client even though the level here is a ServerLevel; the lock keeps this update from
		// interleaving with the removals in m_6786_ and m_7592_.
		if(shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get((String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z)));
	  		// BLOCKSTATE 2 creates the light once and refreshes it on later runs; 1 removes it; 0
	  		// leaves any existing light untouched.
	  		if((double) ((int)blockstate.m_61143_(BLOCKSTATE)) == 2) {
	  	  		if(currentColorLight == null) {
	 	  		  	// Centres the light in the block: position (10, 64, -3) gives (10.5, 64.5,
	 	  		  	// -2.5).
	 	  		  	Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5d, pos.m_123342_() + 0.5d, pos.m_123343_() + 0.5d);
						Vector3f lightPosVector3f = new Vector3f((float)lightPos.m_7096_(), (float)lightPos.m_7098_(), (float)lightPos.m_7094_());
						int Color = 0xFFFF8000;
						float radius = 3.0f;
	  		  			// addLight may return null; the null is still stored under the key, so the
	  		  			// next run sees no light and tries to add one again.
	  		  			currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
	  		  			if (currentColorLight != null) currentColorLight.update();
		        		colorlight.put((String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z)), currentColorLight);   	  		  	
	  	  		}else {
	  	  			currentColorLight.update();	
	  	  		}  	  			
	  		}else if((double) ((int)blockstate.m_61143_(BLOCKSTATE)) == 1){
	  	    	if(currentColorLight != null){
	        			currentColorLight.remove();
		        		// Stores null rather than removing the key, so the next time BLOCKSTATE is
		        		// 2 the null branch above creates a fresh light.
		        		colorlight.put((String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z)) , null);
	      		}
	  		}
		}
    }
    
   
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Without shimmer nothing here runs at all, including the super call.
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get((String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z)));    	
  	  		// Skipping a null entry means a position whose light was already removed is not
  	  		// removed twice.
  	  		if(currentColorLight != null) {    	
      			currentColorLight.remove();
      			colorlight.put((String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z)) , null);
      			
      		}
		}	
	}

  
	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same light clean-up as m_6786_, for the case where this block is taken out by an
		// Explosion.
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get((String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z)));
  	  		if(currentColorLight != null) {    	
      			currentColorLight.remove();
      			colorlight.put((String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z)) , null);
      		}
		}
	}   
  
  
  	@Override
  	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The super result is ignored; the procedure runs and SUCCESS is returned for every click,
		// whatever the hand or hit.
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
  
  
  	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
  		BlockEntity tileEntity = worldIn.m_7702_(pos);
      	// Returns null when the position holds no block entity or one that is not a MenuProvider.
      	return tileEntity instanceof MenuProvider menuProvider? menuProvider : null;
  	}
  	
  	@Override
	  public BlockEntity m_142194_(BlockPos pos, BlockState state) {
	    	return new NeonLightRedstoneLampOrangeBlockEntity(pos , state);
	  }
  	
    @Override
    public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
        super.m_8133_(state, world, pos, eventID, eventParam);
        BlockEntity blockEntity = world.m_7702_(pos);
        // Forwards the event id and parameter to the block entity; with no block entity the event
        // is reported as not handled.
        return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
    }


    @Override
    public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only a change to a different block counts; changing BLOCKSTATE or FACING keeps the same
        // block, so contents and the light stay in place.
        if (state.m_60734_() != newState.m_60734_()) {
            BlockEntity blockEntity = world.m_7702_(pos);
            if (blockEntity instanceof NeonLightRedstoneLampOrangeBlockEntity) {
                // Drops the block entity's contents at the position, then calls m_46717_ with this
                // block before the light clean-up below.
                Containers.m_19002_(world, pos, (NeonLightRedstoneLampOrangeBlockEntity) blockEntity);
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
        if (tileentity instanceof NeonLightRedstoneLampOrangeBlockEntity) {
            // The value comes from the block entity's contents through m_38938_; any other block
            // entity, or none, gives 0.
            return AbstractContainerMenu.m_38938_((NeonLightRedstoneLampOrangeBlockEntity) tileentity);
        } else {
            return 0;
        }
    }
  
}
