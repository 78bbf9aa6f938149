/*
 * A six-way facing alarm light block whose block entity holds its items and a persistent
 * "tickrate" value. Placing it reads that rate and schedules a block tick. Each tick runs the loop
 * procedure and schedules the next tick with the same stored rate. When the shimmer mod is loaded
 * and the game runs on the client, each tick also adds, refreshes or removes a coloured point
 * light according to BLOCKSTATE. Lights live in the colorlight map under an "x-y-z" key and are
 * removed when the block is destroyed, exploded or replaced by another block. Right-clicking hands
 * over to a GUI procedure, and comparators read the block entity's contents.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightBrownBlockEntity;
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

public class NeonLightAlarmLightBrownBlock extends Block implements EntityBlock {
   /**
    * Values 0 to 2; on a tick, 2 makes or refreshes the coloured light, 1 removes it, and 0 leaves
    * any light as it is.
    */
   public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
   public static final DirectionProperty FACING;
   /**
    * One block instance serves every position of this block, so lights are told apart by a
    * position string; cleared entries are stored as null rather than removed, so a key stays once
    * it is created.
    */
   public Map<String, ColorPointLight> colorlight;
   /**
    * 1 when the shimmer mod is loaded, otherwise 0; every coloured-light path checks it first.
    */
   public static int shimmerload;

   /**
    * The event argument is never read; the constructor calls this with null.
    */
   public static void execute(@Nullable Event event) {
      if (ModList.get().isLoaded("shimmer")) {
         shimmerload = 1;
      } else {
         shimmerload = 0;
      }

   }

   public NeonLightAlarmLightBrownBlock() {
      // Hardness 1.0 and blast resistance 10.0; the light-level function returns 0 for every
      // BLOCKSTATE value, so visible light can come only from the shimmer point light.
      super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1.0F, 10.0F).m_60953_((s) -> {
         return new Object() {
            public int getLightLevel() {
               if (s.m_61143_(NeonLightAlarmLightBrownBlock.BLOCKSTATE) == 1) {
                  return 0;
               } else {
                  return s.m_61143_(NeonLightAlarmLightBrownBlock.BLOCKSTATE) == 2 ? 0 : 0;
               }
            }
         }.getLightLevel();
      }).m_60955_().m_60924_((bs, br, bp) -> {
         return false;
      }));
      this.colorlight = new HashMap();
      // New states face NORTH until placement sets the clicked face.
      this.m_49959_((BlockState)((BlockState)this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));
      // Decides shimmerload once, when the block is built, from the mods loaded at that time.
      execute(null);
   }

   /**
    * True for every state, so skylight passes down through the block.
    */
   public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
      return true;
   }

   /**
    * Blocks no light at all.
    */
   public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
      return 0;
   }

   /**
    * The visual shape is empty.
    */
   public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
      return Shapes.m_83040_();
   }

   /**
    * The result depends only on FACING, since the three BLOCKSTATE branches build the same boxes:
    * a 6x6 plate 1.3 pixels thick on the face the block hangs from, joined with a 4x4 body
    * reaching 4.7 pixels out. For NORTH the plate spans z 14.7 to 16 and the body spans z 11.3 to
    * 14.7.
    */
   public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
      if (state.m_61143_(BLOCKSTATE) == 1) {
         switch(state.m_61143_(FACING)) {
         case NORTH:
            return Shapes.m_83110_(Block.m_49796_(4.5D, 4.8D, 14.7D, 10.5D, 10.8D, 16.0D), Block.m_49796_(5.5D, 5.8D, 11.3D, 9.5D, 9.8D, 14.7D));
         case EAST:
            return Shapes.m_83110_(Block.m_49796_(0.0D, 4.8D, 4.5D, 1.3D, 10.8D, 10.5D), Block.m_49796_(1.3D, 5.8D, 5.5D, 4.7D, 9.8D, 9.5D));
         case WEST:
            return Shapes.m_83110_(Block.m_49796_(14.7D, 4.8D, 5.5D, 16.0D, 10.8D, 11.5D), Block.m_49796_(11.3D, 5.8D, 6.5D, 14.7D, 9.8D, 10.5D));
         case UP:
            return Shapes.m_83110_(Block.m_49796_(4.5D, 0.0D, 4.8D, 10.5D, 1.3D, 10.8D), Block.m_49796_(5.5D, 1.3D, 5.8D, 9.5D, 4.7D, 9.8D));
         case DOWN:
            return Shapes.m_83110_(Block.m_49796_(4.5D, 14.7D, 5.2D, 10.5D, 16.0D, 11.2D), Block.m_49796_(5.5D, 11.3D, 6.2D, 9.5D, 14.7D, 10.2D));
         // Reached only by SOUTH, with the plate against z 0.
         default:
            return Shapes.m_83110_(Block.m_49796_(5.5D, 4.8D, 0.0D, 11.5D, 10.8D, 1.3D), Block.m_49796_(6.5D, 5.8D, 1.3D, 10.5D, 9.8D, 4.7D));
         }
      } else if (state.m_61143_(BLOCKSTATE) == 2) {
         switch(state.m_61143_(FACING)) {
         case NORTH:
            return Shapes.m_83110_(Block.m_49796_(4.5D, 4.8D, 14.7D, 10.5D, 10.8D, 16.0D), Block.m_49796_(5.5D, 5.8D, 11.3D, 9.5D, 9.8D, 14.7D));
         case EAST:
            return Shapes.m_83110_(Block.m_49796_(0.0D, 4.8D, 4.5D, 1.3D, 10.8D, 10.5D), Block.m_49796_(1.3D, 5.8D, 5.5D, 4.7D, 9.8D, 9.5D));
         case WEST:
            return Shapes.m_83110_(Block.m_49796_(14.7D, 4.8D, 5.5D, 16.0D, 10.8D, 11.5D), Block.m_49796_(11.3D, 5.8D, 6.5D, 14.7D, 9.8D, 10.5D));
         case UP:
            return Shapes.m_83110_(Block.m_49796_(4.5D, 0.0D, 4.8D, 10.5D, 1.3D, 10.8D), Block.m_49796_(5.5D, 1.3D, 5.8D, 9.5D, 4.7D, 9.8D));
         case DOWN:
            return Shapes.m_83110_(Block.m_49796_(4.5D, 14.7D, 5.2D, 10.5D, 16.0D, 11.2D), Block.m_49796_(5.5D, 11.3D, 6.2D, 9.5D, 14.7D, 10.2D));
         default:
            return Shapes.m_83110_(Block.m_49796_(5.5D, 4.8D, 0.0D, 11.5D, 10.8D, 1.3D), Block.m_49796_(6.5D, 5.8D, 1.3D, 10.5D, 9.8D, 4.7D));
         }
      } else {
         switch(state.m_61143_(FACING)) {
         case NORTH:
            return Shapes.m_83110_(Block.m_49796_(4.5D, 4.8D, 14.7D, 10.5D, 10.8D, 16.0D), Block.m_49796_(5.5D, 5.8D, 11.3D, 9.5D, 9.8D, 14.7D));
         case EAST:
            return Shapes.m_83110_(Block.m_49796_(0.0D, 4.8D, 4.5D, 1.3D, 10.8D, 10.5D), Block.m_49796_(1.3D, 5.8D, 5.5D, 4.7D, 9.8D, 9.5D));
         case WEST:
            return Shapes.m_83110_(Block.m_49796_(14.7D, 4.8D, 5.5D, 16.0D, 10.8D, 11.5D), Block.m_49796_(11.3D, 5.8D, 6.5D, 14.7D, 9.8D, 10.5D));
         case UP:
            return Shapes.m_83110_(Block.m_49796_(4.5D, 0.0D, 4.8D, 10.5D, 1.3D, 10.8D), Block.m_49796_(5.5D, 1.3D, 5.8D, 9.5D, 4.7D, 9.8D));
         case DOWN:
            return Shapes.m_83110_(Block.m_49796_(4.5D, 14.7D, 5.2D, 10.5D, 16.0D, 11.2D), Block.m_49796_(5.5D, 11.3D, 6.2D, 9.5D, 14.7D, 10.2D));
         default:
            return Shapes.m_83110_(Block.m_49796_(5.5D, 4.8D, 0.0D, 11.5D, 10.8D, 1.3D), Block.m_49796_(6.5D, 5.8D, 1.3D, 10.5D, 9.8D, 4.7D));
         }
      }
   }

   /**
    * Both properties must be registered here, or reading or setting them on a state fails.
    */
   protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
      builder.m_61104_(new Property[]{FACING, BLOCKSTATE});
   }

   /**
    * FACING becomes the clicked face, so a light placed on top of a block faces UP and its plate
    * lies at y 0 to 1.3, resting on that block.
    */
   public BlockState m_5573_(BlockPlaceContext context) {
      return (BlockState)this.m_49966_().m_61124_(FACING, context.m_43719_());
   }

   /**
    * Turns the facing with the structure rotation; BLOCKSTATE is kept.
    */
   public BlockState m_6843_(BlockState state, Rotation rot) {
      return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
   }

   /**
    * Mirroring is applied as the rotation that the mirror gives for the current facing.
    */
   public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
      return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
   }

   /**
    * Redstone may connect on every side.
    */
   public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
      return true;
   }

   /**
    * Runs when the block is placed: it schedules the first tick, then runs the block-added
    * procedure.
    */
   public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
      super.m_6807_(blockstate, world, pos, oldState, moving);
      int x = pos.m_123341_();
      int y = pos.m_123342_();
      int z = pos.m_123343_();
      // The rate is a double read from the block entity's persistent data, and 15 is used only if
      // no block entity exists; the int cast truncates, so 7.9 schedules in 7 ticks.
      double tickrate = (new Object() {
         public double getValue(LevelAccessor world, BlockPos pos, String tag) {
            BlockEntity blockEntity = world.m_7702_(pos);
            return blockEntity != null ? blockEntity.getPersistentData().m_128459_(tag) : 15.0D;
         }
      }).getValue(world, BlockPos.m_274561_((double)x, (double)y, (double)z), "tickrate");
      // The rate is read before the added procedure runs, so a rate that procedure writes takes
      // effect from the following tick.
      world.m_186460_(pos, this, (int)tickrate);
      NeonLightAlarmLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
   }

   /**
    * A self-rescheduling loop: each tick runs the loop procedure and books the next tick.
    */
   public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
      super.m_213897_(blockstate, world, pos, random);
      int x = pos.m_123341_();
      int y = pos.m_123342_();
      int z = pos.m_123343_();
      // Here a missing block entity gives -1 rather than the 15 used at placement.
      double tickrate = (new Object() {
         public double getValue(LevelAccessor world, BlockPos pos, String tag) {
            BlockEntity blockEntity = world.m_7702_(pos);
            return blockEntity != null ? blockEntity.getPersistentData().m_128459_(tag) : -1.0D;
         }
      }).getValue(world, BlockPos.m_274561_((double)x, (double)y, (double)z), "tickrate");
      NeonLightLoopAlarmLightProcedure.execute(world, x, y, z);
      // Uses the rate read before the loop procedure ran, so a rate changed by it applies one tick
      // later.
      world.m_186460_(pos, this, (int)tickrate);
      // Reads and writes of the shared map happen while it is locked.
      if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
         // Key is x, y and z joined by "-", so position (10, 64, -3) gives "10-64--3".
         ColorPointLight currentColorLight = (ColorPointLight)this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
         // Reads the state now in the world, not the blockstate passed in, so a BLOCKSTATE change
         // made by the loop procedure this tick is seen at once.
         if (world.m_8055_(pos).m_61143_(BLOCKSTATE) == 2) {
            if (currentColorLight == null) {
               // The light sits at the centre of the block, half a block in from the corner on
               // each axis.
               Vec3 lightPos = new Vec3((double)pos.m_123341_() + 0.5D, (double)pos.m_123342_() + 0.5D, (double)pos.m_123343_() + 0.5D);
               Vector3f lightPosVector3f = new Vector3f((float)lightPos.m_7096_(), (float)lightPos.m_7098_(), (float)lightPos.m_7094_());
               // Colour and radius are fixed for this block.
               int Color = -9158400;
               float radius = 5.0F;
               currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
               // addLight may return null; a null is still stored, so the next tick finds no light
               // and tries to add one again.
               if (currentColorLight != null) currentColorLight.update();
               this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
            } else {
               // While BLOCKSTATE stays 2, the existing light is refreshed on every tick.
               currentColorLight.update();
            }
         } else if (world.m_8055_(pos).m_61143_(BLOCKSTATE) == 1 && currentColorLight != null) {
            currentColorLight.remove();
            this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
         }
      }

   }

   /**
    * When shimmer is loaded, removing the block also removes any light stored for its position and
    * clears that entry.
    */
   public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
      if (shimmerload == 1) synchronized (colorlight) {
         super.m_6786_(levelAccessor, pos, state);
         int x = pos.m_123341_();
         int y = pos.m_123342_();
         int z = pos.m_123343_();
         ColorPointLight currentColorLight = (ColorPointLight)this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
         if (currentColorLight != null) {
            currentColorLight.remove();
            this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
         }
      }

   }

   /**
    * Same light removal as destroy, for a block removed by an explosion.
    */
   public void m_7592_(Level world, BlockPos pos, Explosion e) {
      if (shimmerload == 1) synchronized (colorlight) {
         super.m_7592_(world, pos, e);
         int x = pos.m_123341_();
         int y = pos.m_123342_();
         int z = pos.m_123343_();
         ColorPointLight currentColorLight = (ColorPointLight)this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
         if (currentColorLight != null) {
            currentColorLight.remove();
            this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
         }
      }

   }

   /**
    * Always returns SUCCESS after the GUI procedure runs with the clicking player; the hit
    * position values are read but never passed on.
    */
   public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
      super.m_6227_(blockstate, world, pos, entity, hand, hit);
      int x = pos.m_123341_();
      int y = pos.m_123342_();
      int z = pos.m_123343_();
      double hitX = hit.m_82450_().f_82479_;
      double hitY = hit.m_82450_().f_82480_;
      double hitZ = hit.m_82450_().f_82481_;
      hit.m_82434_();
      NeonLightAlarmLightOpenGuiProcedure.execute(world, x, y, z, entity);
      return InteractionResult.SUCCESS;
   }

   /**
    * Only a block entity that is itself a MenuProvider can supply a menu; otherwise the result is
    * null.
    */
   public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
      BlockEntity tileEntity = worldIn.m_7702_(pos);
      return tileEntity instanceof MenuProvider ? (MenuProvider)tileEntity : null;
   }

   /**
    * Each placed block gets its own block entity, which holds the inventory and the persistent
    * tickrate.
    */
   public BlockEntity m_142194_(BlockPos pos, BlockState state) {
      return new NeonLightAlarmLightBrownBlockEntity(pos, state);
   }

   /**
    * Block events go to the block entity; with none there, the event is reported as not handled.
    */
   public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
      super.m_8133_(state, world, pos, eventID, eventParam);
      BlockEntity blockEntity = world.m_7702_(pos);
      return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
   }

   /**
    * Skipped when only the state changes, so a BLOCKSTATE or FACING change keeps the items and the
    * light.
    */
   public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
      if (state.m_60734_() != newState.m_60734_()) {
         BlockEntity blockEntity = world.m_7702_(pos);
         if (blockEntity instanceof NeonLightAlarmLightBrownBlockEntity) {
            NeonLightAlarmLightBrownBlockEntity be = (NeonLightAlarmLightBrownBlockEntity)blockEntity;
            // Items are dropped and nearby comparators updated before super runs, while the block
            // entity can still be read.
            Containers.m_19002_(world, pos, be);
            world.m_46717_(pos, this);
         }
         // The same clean-up as breaking the block: its coloured light goes.
         m_6786_(world, pos, state);

         super.m_6810_(state, world, pos, newState, isMoving);
      }

   }

   /**
    * Comparators may read a signal from this block.
    */
   public boolean m_7278_(BlockState state) {
      return true;
   }

   /**
    * Comparator strength comes from how full the block entity's container is, from 0 for empty up
    * to 15; with no matching block entity it is 0.
    */
   public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
      BlockEntity tileentity = world.m_7702_(pos);
      if (tileentity instanceof NeonLightAlarmLightBrownBlockEntity) {
         NeonLightAlarmLightBrownBlockEntity be = (NeonLightAlarmLightBrownBlockEntity)tileentity;
         return AbstractContainerMenu.m_38938_(be);
      } else {
         return 0;
      }
   }

   static {
      // FACING is the shared six-direction property, which allows UP and DOWN as well as the four
      // horizontal facings.
      FACING = DirectionalBlock.f_52588_;
   }
}
