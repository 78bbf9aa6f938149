/*
 * A facing-aware block with a three-valued state and its own block entity keeps itself ticking by
 * rescheduling a tick every time one fires. The delay comes from a "tickrate" value in the block
 * entity's persistent data. Each tick runs a loop procedure first, then reads the resulting state.
 * When the Shimmer mod is loaded and the code runs on the client distribution, it adds, refreshes
 * or removes a coloured point light for that position. Lights live in a per-instance map keyed by
 * coordinates, guarded by synchronizing on that map, and are removed on break, explosion or
 * replacement by another block. Clicking delegates to a GUI procedure, and the block entity
 * supplies the menu, block events, dropped contents and comparator output.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightLightBlueBlockEntity;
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

public class NeonLightAlarmLightLightBlueBlock extends Block implements EntityBlock {
   /**
    * Ranges over 0 to 2. In the tick, 2 makes sure a Shimmer light exists and 1 removes it; 0
    * leaves whatever light is there untouched. The collision shape does not depend on this value.
    */
   public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
   /**
    * Assigned in the static block at the end of the class.
    */
   public static final DirectionProperty FACING;
   // Shimmer lights of placed blocks, keyed by "x-y-z"
   public Map<String, ColorPointLight> colorlight = new HashMap();
   /**
    * 1 when the "shimmer" mod is loaded, otherwise 0. It is static, so every instance shares it,
    * and every light branch below checks it before touching Shimmer classes.
    */
   public static int shimmerload;

   /**
    * The event argument is never read, which is why the constructor can pass null.
    */
   public static void execute(@Nullable Event event) {
      if (ModList.get().isLoaded("shimmer")) {
         shimmerload = 1;
      } else {
         shimmerload = 0;
      }

   }

   public NeonLightAlarmLightLightBlueBlock() {
      // The light function passed here returns 0 for every BLOCKSTATE value: state 1 hits the
      // first branch, and states 2 and 0 both end in a ternary whose arms are both 0. Any visible
      // glow therefore comes only from the Shimmer light managed in the tick.
      super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1.0F, 10.0F).m_60953_((blockstate) -> {
         return new Object() {
            public int getLightLevel() {
               if (blockstate.m_61143_(NeonLightAlarmLightLightBlueBlock.BLOCKSTATE) == 1) {
                  return 0;
               } else {
                  return blockstate.m_61143_(NeonLightAlarmLightLightBlueBlock.BLOCKSTATE) == 2 ? 0 : 0;
               }
            }
         }.getLightLevel();
      }).m_60955_().m_60924_((state, reader, pos) -> {
         // The predicate answers false for every state and position.
         return false;
      }));
      // Only FACING is set explicitly, to NORTH; BLOCKSTATE keeps the default the state definition
      // gives it.
      this.m_49959_((BlockState)((BlockState)this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));
      // Running the mod check here means shimmerload is settled as soon as the block is
      // constructed, before any tick or removal can read it.
      execute((Event)null);
   }

   public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
      return true;
   }

   public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
      return 0;
   }

   public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
      return Shapes.m_83040_();
   }

   /**
    * All three BLOCKSTATE branches build identical shapes, so in practice only FACING matters.
    * Each shape joins two boxes in sixteenths of a block: a plate flush with one face and a
    * smaller box reaching inward. For NORTH, the plate spans z 14.7 to 16 and the inner box spans
    * z 11.3 to 14.7. The default arm covers SOUTH, the one direction not listed.
    */
   public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
      VoxelShape shape;
      if (state.m_61143_(BLOCKSTATE) == 1) {
         switch (state.m_61143_(FACING)) {
            case NORTH:
               shape = Shapes.m_83110_(m_49796_(4.5D, 4.8D, 14.7D, 10.5D, 10.8D, 16.0D), m_49796_(5.5D, 5.8D, 11.3D, 9.5D, 9.8D, 14.7D));
               break;
            case EAST:
               shape = Shapes.m_83110_(m_49796_(0.0D, 4.8D, 4.5D, 1.3D, 10.8D, 10.5D), m_49796_(1.3D, 5.8D, 5.5D, 4.7D, 9.8D, 9.5D));
               break;
            case WEST:
               shape = Shapes.m_83110_(m_49796_(14.7D, 4.8D, 5.5D, 16.0D, 10.8D, 11.5D), m_49796_(11.3D, 5.8D, 6.5D, 14.7D, 9.8D, 10.5D));
               break;
            case UP:
               shape = Shapes.m_83110_(m_49796_(4.5D, 0.0D, 4.8D, 10.5D, 1.3D, 10.8D), m_49796_(5.5D, 1.3D, 5.8D, 9.5D, 4.7D, 9.8D));
               break;
            case DOWN:
               shape = Shapes.m_83110_(m_49796_(4.5D, 14.7D, 5.2D, 10.5D, 16.0D, 11.2D), m_49796_(5.5D, 11.3D, 6.2D, 9.5D, 14.7D, 10.2D));
               break;
            default:
               shape = Shapes.m_83110_(m_49796_(5.5D, 4.8D, 0.0D, 11.5D, 10.8D, 1.3D), m_49796_(6.5D, 5.8D, 1.3D, 10.5D, 9.8D, 4.7D));
         }

         return shape;
      } else if (state.m_61143_(BLOCKSTATE) == 2) {
         switch (state.m_61143_(FACING)) {
            case NORTH:
               shape = Shapes.m_83110_(m_49796_(4.5D, 4.8D, 14.7D, 10.5D, 10.8D, 16.0D), m_49796_(5.5D, 5.8D, 11.3D, 9.5D, 9.8D, 14.7D));
               break;
            case EAST:
               shape = Shapes.m_83110_(m_49796_(0.0D, 4.8D, 4.5D, 1.3D, 10.8D, 10.5D), m_49796_(1.3D, 5.8D, 5.5D, 4.7D, 9.8D, 9.5D));
               break;
            case WEST:
               shape = Shapes.m_83110_(m_49796_(14.7D, 4.8D, 5.5D, 16.0D, 10.8D, 11.5D), m_49796_(11.3D, 5.8D, 6.5D, 14.7D, 9.8D, 10.5D));
               break;
            case UP:
               shape = Shapes.m_83110_(m_49796_(4.5D, 0.0D, 4.8D, 10.5D, 1.3D, 10.8D), m_49796_(5.5D, 1.3D, 5.8D, 9.5D, 4.7D, 9.8D));
               break;
            case DOWN:
               shape = Shapes.m_83110_(m_49796_(4.5D, 14.7D, 5.2D, 10.5D, 16.0D, 11.2D), m_49796_(5.5D, 11.3D, 6.2D, 9.5D, 14.7D, 10.2D));
               break;
            default:
               shape = Shapes.m_83110_(m_49796_(5.5D, 4.8D, 0.0D, 11.5D, 10.8D, 1.3D), m_49796_(6.5D, 5.8D, 1.3D, 10.5D, 9.8D, 4.7D));
         }

         return shape;
      } else {
         switch (state.m_61143_(FACING)) {
            case NORTH:
               shape = Shapes.m_83110_(m_49796_(4.5D, 4.8D, 14.7D, 10.5D, 10.8D, 16.0D), m_49796_(5.5D, 5.8D, 11.3D, 9.5D, 9.8D, 14.7D));
               break;
            case EAST:
               shape = Shapes.m_83110_(m_49796_(0.0D, 4.8D, 4.5D, 1.3D, 10.8D, 10.5D), m_49796_(1.3D, 5.8D, 5.5D, 4.7D, 9.8D, 9.5D));
               break;
            case WEST:
               shape = Shapes.m_83110_(m_49796_(14.7D, 4.8D, 5.5D, 16.0D, 10.8D, 11.5D), m_49796_(11.3D, 5.8D, 6.5D, 14.7D, 9.8D, 10.5D));
               break;
            case UP:
               shape = Shapes.m_83110_(m_49796_(4.5D, 0.0D, 4.8D, 10.5D, 1.3D, 10.8D), m_49796_(5.5D, 1.3D, 5.8D, 9.5D, 4.7D, 9.8D));
               break;
            case DOWN:
               shape = Shapes.m_83110_(m_49796_(4.5D, 14.7D, 5.2D, 10.5D, 16.0D, 11.2D), m_49796_(5.5D, 11.3D, 6.2D, 9.5D, 14.7D, 10.2D));
               break;
            default:
               shape = Shapes.m_83110_(m_49796_(5.5D, 4.8D, 0.0D, 11.5D, 10.8D, 1.3D), m_49796_(6.5D, 5.8D, 1.3D, 10.5D, 9.8D, 4.7D));
         }

         return shape;
      }
   }

   protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
      // Both properties must be registered here, or reading and setting them on a state fails.
      // Together they give 6 × 3 = 18 states.
      builder.m_61104_(new Property[]{FACING, BLOCKSTATE});
   }

   public BlockState m_5573_(BlockPlaceContext context) {
      // FACING comes from the placement context, and BLOCKSTATE starts at its default.
      return (BlockState)this.m_49966_().m_61124_(FACING, context.m_43719_());
   }

   public BlockState m_6843_(BlockState state, Rotation rot) {
      return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
   }

   public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
      // Mirroring turns the facing into a rotation and applies that rotation to the whole state.
      return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
   }

   public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
      return true;
   }

   /**
    * On placement the block reads the tickrate from its block entity, falling back to 15.0 when no
    * entity is present. It schedules the first tick with that delay and only then runs the added
    * procedure.
    */
   public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
      super.m_6807_(blockstate, world, pos, oldState, moving);
      int x = pos.m_123341_();
      int y = pos.m_123342_();
      int z = pos.m_123343_();
      double tickrate = (new Object() {
         public double getValue(LevelAccessor world, BlockPos pos, String tag) {
            BlockEntity blockEntity = world.m_7702_(pos);
            return blockEntity != null ? blockEntity.getPersistentData().m_128459_(tag) : 15.0D;
         }
      }).getValue(world, BlockPos.m_274561_((double)x, (double)y, (double)z), "tickrate");
      // The cast truncates, so a stored 7.9 schedules a tick 7 ticks ahead.
      world.m_186460_(pos, this, (int)tickrate);
      NeonLightAlarmLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
   }

   /**
    * The fallback here is -1.0 rather than the 15.0 used on placement. The tickrate is read before
    * the loop procedure runs, so if the procedure changes it, the new value only applies to the
    * delay after this one. Rescheduling on every tick is what keeps the loop alive.
    */
   public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
      super.m_213897_(blockstate, world, pos, random);
      int x = pos.m_123341_();
      int y = pos.m_123342_();
      int z = pos.m_123343_();
      double tickrate = (new Object() {
         public double getValue(LevelAccessor world, BlockPos pos, String tag) {
            BlockEntity blockEntity = world.m_7702_(pos);
            return blockEntity != null ? blockEntity.getPersistentData().m_128459_(tag) : -1.0D;
         }
      }).getValue(world, BlockPos.m_274561_((double)x, (double)y, (double)z), "tickrate");
      // The procedure runs before the state is read for the light, so the light follows the
      // state the procedure sets.
      NeonLightLoopAlarmLightProcedure.execute(world, x, y, z);
      world.m_186460_(pos, this, (int)tickrate);
      // Synchronizing on the map serializes this block with the break and explosion handlers,
      // which edit the same entries.
      if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
         // The key is the three coordinates joined by "-", so position (10, 64, -3) gives
         // "10-64--3".
         ColorPointLight currentColorLight = (ColorPointLight)this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
         if (world.m_8055_(pos).m_61143_(BLOCKSTATE) == 2) {
            if (currentColorLight == null) {
               // The light sits at the centre of the block, half a block in from its minimum
               // corner on each axis.
               Vec3 lightPos = new Vec3((double)pos.m_123341_() + 0.5D, (double)pos.m_123342_() + 0.5D, (double)pos.m_123343_() + 0.5D);
               Vector3f lightPosVector3f = new Vector3f((float)lightPos.m_7096_(), (float)lightPos.m_7098_(), (float)lightPos.m_7094_());
               // A fixed packed colour value and a radius of 5 blocks, identical for every block
               // of this class.
               int Color = -16716034;
               float radius = 5.0F;
               currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
               // The result is stored even when addLight returned null. A null entry looks the
               // same as a missing one, so the next tick in state 2 tries to add the light again.
               if (currentColorLight != null) currentColorLight.update();
               this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
            } else {
               // While the state stays at 2, the existing light is refreshed instead of being
               // added a second time.
               currentColorLight.update();
            }
         } else if (world.m_8055_(pos).m_61143_(BLOCKSTATE) == 1 && currentColorLight != null) {
            currentColorLight.remove();
            this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
         }
      }

   }

   /**
    * When the block is broken, the light at this position is removed and its entry nulled, under
    * the same lock the tick uses.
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
    * Same light clean-up as breaking, applied when an explosion destroys the block.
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
    * The click goes straight to the GUI procedure with the player, and SUCCESS is returned
    * whatever that procedure does.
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

   public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
      BlockEntity tileEntity = worldIn.m_7702_(pos);
      // The block entity itself serves as the menu provider when it implements MenuProvider;
      // otherwise there is none.
      return tileEntity instanceof MenuProvider ? (MenuProvider)tileEntity : null;
   }

   public BlockEntity m_142194_(BlockPos pos, BlockState state) {
      return new NeonLightAlarmLightLightBlueBlockEntity(pos, state);
   }

   /**
    * Block events are handed to the block entity, and the answer is false when no entity exists.
    */
   public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
      super.m_8133_(state, world, pos, eventID, eventParam);
      BlockEntity blockEntity = world.m_7702_(pos);
      return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
   }

   /**
    * The work happens only when the block changes to a different block. State changes within this
    * block, such as BLOCKSTATE flipping, keep the entity, its contents and the light.
    */
   public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
      if (state.m_60734_() != newState.m_60734_()) {
         BlockEntity blockEntity = world.m_7702_(pos);
         if (blockEntity instanceof NeonLightAlarmLightLightBlueBlockEntity) {
            NeonLightAlarmLightLightBlueBlockEntity be = (NeonLightAlarmLightLightBlueBlockEntity)blockEntity;
            // Drops the block entity's contents, then notifies neighbours so comparators see the
            // change.
            Containers.m_19002_(world, pos, be);
            world.m_46717_(pos, this);
         }
         // The same clean-up as breaking the block: its coloured light goes.
         m_6786_(world, pos, state);

         // Called last, so the block entity is still present when its contents are dropped above.
         super.m_6810_(state, world, pos, newState, isMoving);
      }

   }

   public boolean m_7278_(BlockState state) {
      return true;
   }

   /**
    * Comparator strength is computed from the block entity's container contents, or 0 when that
    * entity is absent.
    */
   public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
      BlockEntity tileentity = world.m_7702_(pos);
      return tileentity instanceof NeonLightAlarmLightLightBlueBlockEntity ? AbstractContainerMenu.m_38938_((NeonLightAlarmLightLightBlueBlockEntity)tileentity) : 0;
   }

   static {
      FACING = DirectionalBlock.f_52588_;
   }
}
