/*
 * Defines a red neon pane block whose state holds a facing and a mode value from 0 to 2, with a
 * block entity that holds its contents. Placement starts a repeating callback: the placement hook
 * queues the block, and the ServerLevel callback runs the tick procedure and queues itself again.
 * When the shimmer mod is loaded and the distribution is client, that callback also creates,
 * refreshes or removes a red point light kept in a map keyed by position. The removal, explosion
 * and replacement hooks look up the same key to take the light down. What a click or a placement
 * does to the block is left to procedure classes.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightPaneLightRedBlockEntity;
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

public class NeonLightPaneLightRedBlock extends Block implements EntityBlock {
    
/**
 * Mode value from 0 to 2. In the tick hook, mode 2 creates or refreshes the light, mode 1 removes
 * it, and mode 0 leaves any existing light as it is. The shape does not depend on it.
 */
public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
     /**
      * Lights are stored under the key "x-y-z", so a block at (10, 64, -3) gives "10-64--3". A
      * removed light leaves its key mapped to null rather than deleting it, which the
      * get-then-null checks treat the same as an absent key. Every access in this class is inside
      * synchronized(colorlight).
      */
     public Map<String,ColorPointLight> colorlight = new HashMap<String,ColorPointLight>();
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Static flag: 1 when shimmer is loaded, 0 otherwise. It is shared by every instance and
	 * rewritten by each constructor call through execute.
	 */
	public static int shimmerload = 0;
	
	/**
	 * The event argument is never read, so null is accepted, which is what the constructor passes.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
		
	}
	
	
    public NeonLightPaneLightRedBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT)
				
											.m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s -> {
														// The lambda maps mode 2 to 7 and modes 0 and 1 to
														// 0. The explicit check for 1 gives the same result
														// as the final return.
														if(s.m_61143_(BLOCKSTATE) == 1)
														  return 0;
														if(s.m_61143_(BLOCKSTATE) == 2)
														  return 7;
													  return 0;
											}).m_60955_().m_60924_((bs, br, bp) -> false));
        // The default state faces NORTH. m_5573_ replaces the facing when the block is placed.
        this.m_49959_((BlockState)this.m_49966_().m_61124_((Property)FACING, (Comparable)Direction.NORTH));
        // Refreshes shimmerload at construction so that the tick and removal hooks read a current
        // value.
        execute(null);
    }

    @Override
	public boolean m_7420_(BlockState state, BlockGetter world, BlockPos pos) 
	{
		return true;
	}
	
	@Override
    public int m_7753_(BlockState iblockstate, BlockGetter iblockaccess, BlockPos pos) {
		return 0;
    }
	
  
   /**
    * Returns the same Shapes constant for every state and position, unlike m_5940_, whose result
    * depends on FACING.
    */
   @Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	/**
	 * Builds the shape from five boxes in 0–16 units: a frame one unit wide and 0.5 deep against
	 * one face, plus a full 16×16 panel 0.5 deep just inside it, one unit thick in total. For
	 * NORTH the frame sits at z 15.5–16 and the panel at z 15–15.5, on the south face. Each facing
	 * puts the pair on the face opposite FACING. The three mode branches build identical shapes,
	 * so only FACING matters.
	 */
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		if ((state.m_61143_(BLOCKSTATE) == 1))
		  return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), 
														  Shapes.m_83124_(m_49796_(0, 15, 15.5, 16, 16, 16) , 
														  m_49796_(0, 1, 15.5, 1, 15, 16) ,
														  m_49796_(15, 1, 15.5, 16, 15, 16) ,
														  m_49796_(0, 0, 15, 16, 16, 15.5) ));
			case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16),
														  Shapes.m_83124_(m_49796_(0, 15, 0, 0.5, 16, 16) ,
														  m_49796_(0, 1, 0, 0.5, 15, 1) ,
														  m_49796_(0, 1, 15, 0.5, 15, 16) ,
														  m_49796_(0.5, 0, 0, 1, 16, 16) ));
			case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), 
														  Shapes.m_83124_(m_49796_(15.5, 15, 0, 16, 16, 16) , 
														  m_49796_(15.5, 1, 15, 16, 15, 16) ,
														  m_49796_(15.5, 1, 0, 16, 15, 1) ,
														  m_49796_(15, 0, 0, 15.5, 16, 16) ));
			case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), 
														  Shapes.m_83124_(m_49796_(0, 0, 15, 16, 0.5, 16) , 
														  m_49796_(0, 0, 1, 1, 0.5, 15) ,
														  m_49796_(15, 0, 1, 16, 0.5, 15) ,
														  m_49796_(0, 0.5, 0, 16, 1, 16) ));
			case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), 
														  Shapes.m_83124_(m_49796_(0, 15.5, 0, 16, 16, 1) , 
														  m_49796_(0, 15.5, 1, 1, 16, 15) ,
														  m_49796_(15, 15.5, 1, 16, 16, 15) ,
														  m_49796_(0, 15, 0, 16, 15.5, 16) ));
			// default covers SOUTH, the one facing not named above, and places the frame at z
			// 0–0.5 on the north face.
			default -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), 
														  Shapes.m_83124_(m_49796_(0, 15, 0, 16, 16, 0.5) , 
														  m_49796_(15, 1, 0, 16, 15, 0.5) ,
														  m_49796_(0, 1, 0, 1, 15, 0.5) ,
														  m_49796_(0, 0, 0.5, 16, 16, 1) ));
		};

		
		if ((state.m_61143_(BLOCKSTATE) == 2))
		  return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), 
														  Shapes.m_83124_(m_49796_(0, 15, 15.5, 16, 16, 16) , 
														  m_49796_(0, 1, 15.5, 1, 15, 16) ,
														  m_49796_(15, 1, 15.5, 16, 15, 16) ,
														  m_49796_(0, 0, 15, 16, 16, 15.5) ));
			case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16),
														  Shapes.m_83124_(m_49796_(0, 15, 0, 0.5, 16, 16) ,
														  m_49796_(0, 1, 0, 0.5, 15, 1) ,
														  m_49796_(0, 1, 15, 0.5, 15, 16) ,
														  m_49796_(0.5, 0, 0, 1, 16, 16) ));
			case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), 
														  Shapes.m_83124_(m_49796_(15.5, 15, 0, 16, 16, 16) , 
														  m_49796_(15.5, 1, 15, 16, 15, 16) ,
														  m_49796_(15.5, 1, 0, 16, 15, 1) ,
														  m_49796_(15, 0, 0, 15.5, 16, 16) ));
			case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), 
														  Shapes.m_83124_(m_49796_(0, 0, 15, 16, 0.5, 16) , 
														  m_49796_(0, 0, 1, 1, 0.5, 15) ,
														  m_49796_(15, 0, 1, 16, 0.5, 15) ,
														  m_49796_(0, 0.5, 0, 16, 1, 16) ));
			case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), 
														  Shapes.m_83124_(m_49796_(0, 15.5, 0, 16, 16, 1) , 
														  m_49796_(0, 15.5, 1, 1, 16, 15) ,
														  m_49796_(15, 15.5, 1, 16, 16, 15) ,
														  m_49796_(0, 15, 0, 16, 15.5, 16) ));
			default -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), 
														  Shapes.m_83124_(m_49796_(0, 15, 0, 16, 16, 0.5) , 
														  m_49796_(15, 1, 0, 16, 15, 0.5) ,
														  m_49796_(0, 1, 0, 1, 15, 0.5) ,
														  m_49796_(0, 0, 0.5, 16, 16, 1) ));
		};
		
	   return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), 
														  Shapes.m_83124_(m_49796_(0, 15, 15.5, 16, 16, 16) , 
														  m_49796_(0, 1, 15.5, 1, 15, 16) ,
														  m_49796_(15, 1, 15.5, 16, 15, 16) ,
														  m_49796_(0, 0, 15, 16, 16, 15.5) ));
			case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16),
														  Shapes.m_83124_(m_49796_(0, 15, 0, 0.5, 16, 16) ,
														  m_49796_(0, 1, 0, 0.5, 15, 1) ,
														  m_49796_(0, 1, 15, 0.5, 15, 16) ,
														  m_49796_(0.5, 0, 0, 1, 16, 16) ));
			case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), 
														  Shapes.m_83124_(m_49796_(15.5, 15, 0, 16, 16, 16) , 
														  m_49796_(15.5, 1, 15, 16, 15, 16) ,
														  m_49796_(15.5, 1, 0, 16, 15, 1) ,
														  m_49796_(15, 0, 0, 15.5, 16, 16) ));
			case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), 
														  Shapes.m_83124_(m_49796_(0, 0, 15, 16, 0.5, 16) , 
														  m_49796_(0, 0, 1, 1, 0.5, 15) ,
														  m_49796_(15, 0, 1, 16, 0.5, 15) ,
														  m_49796_(0, 0.5, 0, 16, 1, 16) ));
			case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), 
														  Shapes.m_83124_(m_49796_(0, 15.5, 0, 16, 16, 1) , 
														  m_49796_(0, 15.5, 1, 1, 16, 15) ,
														  m_49796_(15, 15.5, 1, 16, 16, 15) ,
														  m_49796_(0, 15, 0, 16, 15.5, 16) ));
			default -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), 
														  Shapes.m_83124_(m_49796_(0, 15, 0, 16, 16, 0.5) , 
														  m_49796_(15, 1, 0, 16, 15, 0.5) ,
														  m_49796_(0, 1, 0, 1, 15, 0.5) ,
														  m_49796_(0, 0, 0.5, 16, 16, 1) ));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here for the m_61143_ reads of FACING and BLOCKSTATE
		// elsewhere to work.
		builder.m_61104_(new Property[] { FACING, BLOCKSTATE });
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Only FACING comes from the placement context. The mode keeps its default-state value.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only the facing is passed through the rotation; the mode is kept.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// The facing is run through the mirror, and the result is applied to the whole state
		// through m_60717_.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
	
	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		// Answers true for every state and side.
		return true;
	}
	
   

    @Override
    public void m_6807_(BlockState blockstate, Level world, BlockPos pos,BlockState oldState ,boolean moving) {
        super.m_6807_(blockstate, world, pos,oldState, moving);
        // Queues this block at pos with a delay of 15. The first m_213897_ call then queues it
        // again with a delay of 1, so after placement the callback keeps recurring.
        world.m_186460_(pos, this,15);
        NeonLightPaneLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    @Override
    public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
        super.m_213897_(blockstate, world, pos, random);
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
    
        // The tick procedure runs on every callback whether or not shimmer is loaded. The light
        // handling below runs only with shimmer loaded on the client distribution.
        NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
        // Queuing again here keeps the cycle going; without it the callback would fire only once
        // after placement.
        world.m_186460_(pos, this,1);
        
        // The lock covers the whole get, create and put sequence, so the other hooks never see a
        // half-updated entry.
        if (shimmerload==1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
          ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
        if ((blockstate.m_61143_(BLOCKSTATE) == 2)) {
         // Mode 2 with no stored light creates one at the block centre in red with radius 3. For
         // example, pos (10, 64, -3) gives (10.5, 64.5, -2.5). An existing light is only updated
         // on each callback.
         if (currentColorLight==null)
         {
            Vec3 lightPos = new Vec3(pos.m_123341_()+0.5, pos.m_123342_()+0.5, pos.m_123343_()+0.5);
            Vector3f lightPosVector3f = new Vector3f((float)lightPos.m_7096_(), (float)lightPos.m_7098_(), (float)lightPos.m_7094_());
			int color = 0xFFFF0000; // Color en formato ARGB (0xFFFF0000 para rojo)
			 float radius = 3.0f; 
			currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, color, radius);
			
			if (currentColorLight != null) currentColorLight.update();
			// Stores the result even when addLight returned null. The next callback's get then
			// yields null again, so creation is retried.
			colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), currentColorLight);
		 }
		 else currentColorLight.update();
        }
        else
        {
        	// Mode 1 removes any stored light. Mode 0 fails both checks and leaves the light as it
        	// is.
        	if ((blockstate.m_61143_(BLOCKSTATE) == 1))
        	{
			if (currentColorLight!=null) {
			currentColorLight.remove();
			colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
			}
        	}
        }
        }
    }
    
   
    @Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// All of this, the super call included, runs only when shimmer is loaded and while holding
		// the map lock. Unlike the tick hook, it does not check the distribution.
		if (shimmerload==1) synchronized (colorlight) {
		super.m_6786_(levelAccessor, pos, state);
		int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
		
		ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
		// Removes the light and nulls the entry, so a later mode 2 callback at the same position
		// creates a fresh light.
		if (currentColorLight!=null) {
			currentColorLight.remove();
        colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
		}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion explosion) {
		// The same guard, lock and light removal as m_6786_, run from the Explosion hook.
		if (shimmerload==1) synchronized (colorlight) {
		super.m_7592_(world, pos, explosion);
		 int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
		if (currentColorLight!=null) {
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
    
        // The procedure receives the block coordinates and the player and decides what the click
        // does. This method returns SUCCESS whatever the procedure did.
        NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
        return InteractionResult.SUCCESS;
    }
    
    @Override
    public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
	
		// Returns the block entity only if it is a MenuProvider, otherwise null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	
	}
	
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightPaneLightRedBlockEntity(pos, state);
	}
	
	 @Override
	 public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards the event id and parameter to the block entity. With no entity at pos the
		// answer is false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	 }
	 
	   @Override
	   public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		  // Runs only when a different block replaces this one. A state change of this same block,
		  // such as a new mode or facing, keeps both the entity and the light.
		  if (state.m_60734_() != newState.m_60734_()) {
			 BlockEntity blockEntity = world.m_7702_(pos);
			 if (blockEntity instanceof NeonLightPaneLightRedBlockEntity) {
				// The entity's contents are dropped into the world before the super call at the
				// end.
				Containers.m_19002_(world, pos, (NeonLightPaneLightRedBlockEntity) blockEntity);
				world.m_46717_(pos, this);
			 }
			 // The same clean-up as breaking the block: its coloured light goes.
			 m_6786_(world, pos, state);
			 // Super runs last, after the contents are dropped and the light is cleaned up.
			 super.m_6810_(state, world, pos, newState, isMoving);
		  }
	   } 
	   
   @Override
   public boolean m_7278_(BlockState state) {
		// Returns true for every state; the int that goes with it comes from m_6782_ below.
		return true;
	}
	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// Returns 0 unless the entity at pos is this block's entity type. Otherwise it returns the
		// int that AbstractContainerMenu computes from the entity's contents.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightPaneLightRedBlockEntity) {
			return AbstractContainerMenu.m_38938_((NeonLightPaneLightRedBlockEntity) tileentity);
		} else {
			return 0;
		}
	}
}
