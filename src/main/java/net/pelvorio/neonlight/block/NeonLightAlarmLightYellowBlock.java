/*
 * Defines a wall-mounted alarm light block whose position-dependent behaviour runs through a block
 * entity and through procedures it calls on placement, on each repeated tick and on use. Placement
 * schedules the first tick, and each tick runs the loop procedure and schedules the next tick with
 * the delay stored in the block entity's persistent data. On the client, when the Shimmer mod is
 * loaded, each tick also keeps a coloured point light in step with the BLOCKSTATE value. The
 * lights are kept in the colorlight map, which the tick, removal and explosion handlers share
 * under one lock.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightYellowBlockEntity;
import net.pelvorio.neonlight.procedures.NeonLightAlarmLightBlockAddedProcedure;
import net.pelvorio.neonlight.procedures.NeonLightAlarmLightOpenGuiProcedure;
import net.pelvorio.neonlight.procedures.NeonLightLoopAlarmLightProcedure;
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

public class NeonLightAlarmLightYellowBlock extends Block implements EntityBlock {
   /**
    * Integer state from 0 to 2, set up in the static block at the end; value 2 turns the coloured
    * light on and 1 turns it off, while 0 leaves any light as it is.
    */
   public static final IntegerProperty BLOCKSTATE;
   /**
    * Six-way facing, taken from DirectionalBlock, so it includes UP and DOWN as well as the four
    * horizontal sides, matching the cases in the shape switch.
    */
   public static final DirectionProperty FACING;
   /**
    * Coloured lights keyed by the string "x-y-z", so position (10, 64, -3) maps to "10-64--3"; a
    * removed light leaves its key mapped to null, which get treats the same as an absent key.
    */
   public Map<String, ColorPointLight> colorlight = new HashMap<>();

   /**
    * Static, so one value is shared by every instance; 1 means Shimmer is loaded, and every
    * light-handling branch checks it first.
    */
   public static int shimmerload = 0;


   // Records whether the Shimmer mod, which supplies the coloured point lights, is loaded
   public static void execute(@Nullable Event event) {
   	if(ModList.get().isLoaded("shimmer")){
   		shimmerload = 1;
       }else{
       	shimmerload = 0;
       }

   }

   public NeonLightAlarmLightYellowBlock() {
      // Light level from the state: BLOCKSTATE 1 gives 0, 2 gives 0 and any other value gives 0,
      // so every state yields 0.
      super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1.0F, 10.0F).m_60953_((s) -> {
         if (s.m_61143_(BLOCKSTATE) == 1) {
            return 0;
         } else {
            return s.m_61143_(BLOCKSTATE) == 2 ? 0 : 0;
         }
      }).m_60955_().m_60924_((bs, br, bp) -> {
         return false;
      }));
      // Default state faces NORTH; this needs FACING to have been added by the state builder
      // method below.
      this.m_49959_((BlockState)((BlockState)this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));

      // Sets shimmerload when the block is built, before any tick or removal reads it.
      execute(null);

   }

   public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
      return true;
   }

   public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
      return 0;
   }

   /**
    * Returns the same shape for every state, facing and context.
    */
   public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
      return Shapes.m_83040_();
   }

   /**
    * All three BLOCKSTATE branches return the same shapes, so only FACING matters. Each shape
    * joins a plate against one face with a smaller box reaching inward. For NORTH the plate spans
    * z 14.7 to 16.0 and the box spans z 11.3 to 14.7, directly in front of it.
    */
   public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
      if (state.m_61143_(BLOCKSTATE) == 1) {
         switch(state.m_61143_(FACING)) {
         case NORTH:
            return Shapes.m_83110_(m_49796_(4.5D, 4.8D, 14.7D, 10.5D, 10.8D, 16.0D), m_49796_(5.5D, 5.8D, 11.3D, 9.5D, 9.8D, 14.7D));
         case EAST:
            return Shapes.m_83110_(m_49796_(0.0D, 4.8D, 4.5D, 1.3D, 10.8D, 10.5D), m_49796_(1.3D, 5.8D, 5.5D, 4.7D, 9.8D, 9.5D));
         case WEST:
            return Shapes.m_83110_(m_49796_(14.7D, 4.8D, 5.5D, 16.0D, 10.8D, 11.5D), m_49796_(11.3D, 5.8D, 6.5D, 14.7D, 9.8D, 10.5D));
         case UP:
            return Shapes.m_83110_(m_49796_(4.5D, 0.0D, 4.8D, 10.5D, 1.3D, 10.8D), m_49796_(5.5D, 1.3D, 5.8D, 9.5D, 4.7D, 9.8D));
         case DOWN:
            return Shapes.m_83110_(m_49796_(4.5D, 14.7D, 5.2D, 10.5D, 16.0D, 11.2D), m_49796_(5.5D, 11.3D, 6.2D, 9.5D, 14.7D, 10.2D));
         default:
            return Shapes.m_83110_(m_49796_(5.5D, 4.8D, 0.0D, 11.5D, 10.8D, 1.3D), m_49796_(6.5D, 5.8D, 1.3D, 10.5D, 9.8D, 4.7D));
         }
      } else if (state.m_61143_(BLOCKSTATE) == 2) {
         switch(state.m_61143_(FACING)) {
         case NORTH:
            return Shapes.m_83110_(m_49796_(4.5D, 4.8D, 14.7D, 10.5D, 10.8D, 16.0D), m_49796_(5.5D, 5.8D, 11.3D, 9.5D, 9.8D, 14.7D));
         case EAST:
            return Shapes.m_83110_(m_49796_(0.0D, 4.8D, 4.5D, 1.3D, 10.8D, 10.5D), m_49796_(1.3D, 5.8D, 5.5D, 4.7D, 9.8D, 9.5D));
         case WEST:
            return Shapes.m_83110_(m_49796_(14.7D, 4.8D, 5.5D, 16.0D, 10.8D, 11.5D), m_49796_(11.3D, 5.8D, 6.5D, 14.7D, 9.8D, 10.5D));
         case UP:
            return Shapes.m_83110_(m_49796_(4.5D, 0.0D, 4.8D, 10.5D, 1.3D, 10.8D), m_49796_(5.5D, 1.3D, 5.8D, 9.5D, 4.7D, 9.8D));
         case DOWN:
            return Shapes.m_83110_(m_49796_(4.5D, 14.7D, 5.2D, 10.5D, 16.0D, 11.2D), m_49796_(5.5D, 11.3D, 6.2D, 9.5D, 14.7D, 10.2D));
         default:
            return Shapes.m_83110_(m_49796_(5.5D, 4.8D, 0.0D, 11.5D, 10.8D, 1.3D), m_49796_(6.5D, 5.8D, 1.3D, 10.5D, 9.8D, 4.7D));
         }
      } else {
         switch(state.m_61143_(FACING)) {
         case NORTH:
            return Shapes.m_83110_(m_49796_(4.5D, 4.8D, 14.7D, 10.5D, 10.8D, 16.0D), m_49796_(5.5D, 5.8D, 11.3D, 9.5D, 9.8D, 14.7D));
         case EAST:
            return Shapes.m_83110_(m_49796_(0.0D, 4.8D, 4.5D, 1.3D, 10.8D, 10.5D), m_49796_(1.3D, 5.8D, 5.5D, 4.7D, 9.8D, 9.5D));
         case WEST:
            return Shapes.m_83110_(m_49796_(14.7D, 4.8D, 5.5D, 16.0D, 10.8D, 11.5D), m_49796_(11.3D, 5.8D, 6.5D, 14.7D, 9.8D, 10.5D));
         case UP:
            return Shapes.m_83110_(m_49796_(4.5D, 0.0D, 4.8D, 10.5D, 1.3D, 10.8D), m_49796_(5.5D, 1.3D, 5.8D, 9.5D, 4.7D, 9.8D));
         case DOWN:
            return Shapes.m_83110_(m_49796_(4.5D, 14.7D, 5.2D, 10.5D, 16.0D, 11.2D), m_49796_(5.5D, 11.3D, 6.2D, 9.5D, 14.7D, 10.2D));
         default:
            return Shapes.m_83110_(m_49796_(5.5D, 4.8D, 0.0D, 11.5D, 10.8D, 1.3D), m_49796_(6.5D, 5.8D, 1.3D, 10.5D, 9.8D, 4.7D));
         }
      }
   }

   protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
      // Both properties must be listed here, or the default state and later reads of FACING and
      // BLOCKSTATE fail.
      builder.m_61104_(new Property[]{FACING, BLOCKSTATE});
   }

   public BlockState m_5573_(BlockPlaceContext context) {
      // Only FACING comes from the placement context, so BLOCKSTATE keeps its default value.
      return (BlockState)this.m_49966_().m_61124_(FACING, context.m_43719_());
   }

   public BlockState m_6843_(BlockState state, Rotation rot) {
      return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
   }

   public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
      // Mirroring is done by turning the state with the rotation that the mirror derives from the
      // current facing.
      return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
   }

   public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
      return true;
   }

   public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
      super.m_6807_(blockstate, world, pos, oldState, moving);
      int x = pos.m_123341_();
      int y = pos.m_123342_();
      int z = pos.m_123343_();
      // Reads the "tickrate" value from the block entity's persistent data and falls back to 15
      // when there is no block entity at this position.
      double tickrate = (new Object() {
         public double getValue(LevelAccessor world, BlockPos pos, String tag) {
            BlockEntity blockEntity = world.m_7702_(pos);
            return blockEntity != null ? blockEntity.getPersistentData().m_128459_(tag) : (double)15.0F;
         }
      }).getValue(world, BlockPos.m_274561_(x, y, z), "tickrate");
      // The double is cast to int, which truncates it, so a stored 7.9 schedules a delay of 7.
      world.m_186460_(pos, this, (int)tickrate);
      NeonLightAlarmLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
   }

   /**
    * Runs on each scheduled tick and schedules the next one, which keeps the loop going for as
    * long as the block stays in place.
    */
   public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
      super.m_213897_(blockstate, world, pos, random);
      int x = pos.m_123341_();
      int y = pos.m_123342_();
      int z = pos.m_123343_();
      double tickrate = (new Object() {
         public double getValue(LevelAccessor world, BlockPos pos, String tag) {
            BlockEntity blockEntity = world.m_7702_(pos);
            // Here the fallback is -1 rather than the 15 used on placement.
            return blockEntity != null ? blockEntity.getPersistentData().m_128459_(tag) : (double)-1.0F;
         }
      }).getValue(world, BlockPos.m_274561_(x, y, z), "tickrate");
      // The procedure runs before the state is read below, so any BLOCKSTATE change it makes is
      // seen on the same tick.
      NeonLightLoopAlarmLightProcedure.execute(world, x, y, z);
      world.m_186460_(pos, this, (int)tickrate);

   	  // Light work happens only on the client side and only with Shimmer loaded, and it holds the
   	  // map's lock so removal cannot change an entry mid-update.
   	  if(shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {

   		  ColorPointLight currentColorLight = colorlight.get(	String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));

  			// The state is read again from the world instead of using the blockstate parameter,
  			// which may be stale after the procedure has run.
  			if(world.m_8055_(pos).m_61143_(BLOCKSTATE) == 2){

  				if(currentColorLight == null){
  					// The light sits at the block's centre, so position (10, 64, -3) puts it at
  					// (10.5, 64.5, -2.5).
  					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
  					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
  				    int Color = -1379069;
		            float radius = 5;
		            currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
                    // The light is stored even if addLight returned null, so the next tick finds
                    // null and tries to add it again.
                    if (currentColorLight != null) currentColorLight.update();
                    colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
  				}else{
		            currentColorLight.update();
  				}

  			}else if(world.m_8055_(pos).m_61143_(BLOCKSTATE) == 1){
                // Removes the light and keeps the key mapped to null; state 0 falls through both
                // branches and leaves any existing light unchanged.
                if(currentColorLight != null){
                	currentColorLight.remove();
                    colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
                }
  			}
   	  }
   }

   /**
    * Both the parent call and the light clean-up run only when shimmerload is 1, inside the same
    * lock that the tick handler uses.
    */
   public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {

   	if(shimmerload == 1) synchronized (colorlight) {
		super.m_6786_(levelAccessor, pos, state);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();

		ColorPointLight currentColorLight = colorlight.get(	String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
        if(currentColorLight != null){
        	currentColorLight.remove();
            colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
        }
    }

   }


   /**
    * Same clean-up as the handler above, run when an explosion destroys the block; the parent call
    * here is also inside the shimmerload check.
    */
   public void m_7592_(Level world, BlockPos pos, Explosion e) {

   	if(shimmerload == 1) synchronized (colorlight) {
		super.m_7592_(world, pos, e);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();

		ColorPointLight currentColorLight = colorlight.get(	String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
        if(currentColorLight != null){
        	currentColorLight.remove();
            colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
        }
    }

   }

   /**
    * The parent result is ignored; the world, position and player go to the GUI procedure, and the
    * interaction always reports SUCCESS.
    */
   public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
      super.m_6227_(blockstate, world, pos, entity, hand, hit);
      int x = pos.m_123341_();
      int y = pos.m_123342_();
      int z = pos.m_123343_();
      double hitX = hit.m_82450_().f_82479_;
      double hitY = hit.m_82450_().f_82480_;
      double hitZ = hit.m_82450_().f_82481_;
      Direction direction = hit.m_82434_();
      NeonLightAlarmLightOpenGuiProcedure.execute(world, x, y, z, entity);
      return InteractionResult.SUCCESS;
   }

   @Nullable
   public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
      // Uses the block entity as the menu provider when it implements MenuProvider, otherwise
      // there is no menu.
      BlockEntity tileEntity = worldIn.m_7702_(pos);
      return tileEntity instanceof MenuProvider ? (MenuProvider)tileEntity : null;
   }

   public BlockEntity m_142194_(BlockPos pos, BlockState state) {
      return new NeonLightAlarmLightYellowBlockEntity(pos, state);
   }

   /**
    * Passes the event id and parameter on to the block entity; returns false when there is none.
    */
   public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
      super.m_8133_(state, world, pos, eventID, eventParam);
      BlockEntity blockEntity = world.m_7702_(pos);
      return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
   }

   public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
      // Runs only when the block is replaced by a different block, so changing BLOCKSTATE or
      // FACING keeps the contents and the light.
      if (state.m_60734_() != newState.m_60734_()) {
         BlockEntity blockEntity = world.m_7702_(pos);
         if (blockEntity instanceof NeonLightAlarmLightYellowBlockEntity) {
            NeonLightAlarmLightYellowBlockEntity be = (NeonLightAlarmLightYellowBlockEntity)blockEntity;
            // Drops the block entity's contents at this position and then notifies neighbours,
            // before the parent removal runs last.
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

   /**
    * Derives the output value from the block entity's contents, or 0 when the block entity is
    * missing or of another type.
    */
   public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
      BlockEntity tileentity = world.m_7702_(pos);
      if (tileentity instanceof NeonLightAlarmLightYellowBlockEntity) {
         NeonLightAlarmLightYellowBlockEntity be = (NeonLightAlarmLightYellowBlockEntity)tileentity;
         return AbstractContainerMenu.m_38938_(be);
      } else {
         return 0;
      }
   }

   static {
      // Range 0 to 2 inclusive; any other value cannot be set, so the else branches in the shape
      // method cover only 0.
      BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
      FACING = DirectionalBlock.f_52588_;
   }
}
