/*
 * Defines a block that faces one of six sides, carries a three-value BLOCKSTATE property and owns
 * a block entity. When it is added, m_6807_ starts a tick cycle whose delay comes from the
 * entity's persistent "tickrate" value, and runs the added procedure. Each tick runs the loop
 * procedure, schedules the next tick, then keeps a Shimmer coloured point light in step with
 * BLOCKSTATE. Lights are held in the colorlight map under an "x-y-z" key. Breaking, explosion and
 * replacement remove the light and set its entry to null. The static shimmerload flag, set from
 * the constructor, gates all of the light work.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightPurpleBlockEntity;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.joml.Vector3f;

public class NeonLightAlarmLightPurpleBlock extends Block implements EntityBlock {
    /**
     * Three values, 0 to 2. The tick code creates or refreshes the light on 2, removes it on 1 and
     * leaves it alone on 0.
     */
    public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
    /**
     * Reuses the directional block's facing property, so UP and DOWN are valid facings as well as
     * the four horizontal sides.
     */
    public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
    public NeonLightAlarmLightPurpleBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_280658_(NoteBlockInstrument.HAT)
                .m_60918_(SoundType.f_56744_)
                .m_60913_(1f, 10f)
                .m_60953_(s -> new Object() {
                    public int getLightLevel() {
                        if ((s.m_61143_(BLOCKSTATE)) == 1) {
                            return 0;
                        } else if ((s.m_61143_(BLOCKSTATE)) == 2) {
                            return 0;
                        }
                        return 0;
                    }
                }.getLightLevel())
                .m_60955_()
                .m_60924_((bs, br, pos) -> false));
        // The default state is set to face NORTH before the Shimmer check runs.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
        // Sets the static shimmerload flag from whether the shimmer mod is loaded. Every
        // light-handling method below tests this flag.
        execute(null);
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter worldIn, BlockPos pos) {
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

    /**
     * Returns the same pair of boxes for every BLOCKSTATE value, so only FACING changes the shape.
     * Each pair is a 1.3-thick plate on one face plus a smaller box 3.4 deep standing out from it.
     * For example, NORTH uses the plate at z 14.7 to 16 and the box at z 11.3 to 14.7.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        VoxelShape main;
        if ((state.m_61143_(BLOCKSTATE)) == 1) {
            switch (state.m_61143_(FACING)) {
                // FACING has six values and five are listed as cases, so default covers SOUTH,
                // whose plate sits at z 0 to 1.3.
                default -> main = Shapes.m_83110_(
                        Block.m_49796_(5.5, 4.8, 0.0, 11.5, 10.8, 1.3),
                        Block.m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
                case NORTH -> main = Shapes.m_83110_(
                        Block.m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16.0),
                        Block.m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
                case EAST -> main = Shapes.m_83110_(
                        Block.m_49796_(0.0, 4.8, 4.5, 1.3, 10.8, 10.5),
                        Block.m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
                case WEST -> main = Shapes.m_83110_(
                        Block.m_49796_(14.7, 4.8, 5.5, 16.0, 10.8, 11.5),
                        Block.m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
                case UP -> main = Shapes.m_83110_(
                        Block.m_49796_(4.5, 0.0, 4.8, 10.5, 1.3, 10.8),
                        Block.m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
                case DOWN -> main = Shapes.m_83110_(
                        Block.m_49796_(4.5, 14.7, 5.2, 10.5, 16.0, 11.2),
                        Block.m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
            }
        } else if ((state.m_61143_(BLOCKSTATE)) == 2) {
            switch (state.m_61143_(FACING)) {
                default -> main = Shapes.m_83110_(
                        Block.m_49796_(5.5, 4.8, 0.0, 11.5, 10.8, 1.3),
                        Block.m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
                case NORTH -> main = Shapes.m_83110_(
                        Block.m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16.0),
                        Block.m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
                case EAST -> main = Shapes.m_83110_(
                        Block.m_49796_(0.0, 4.8, 4.5, 1.3, 10.8, 10.5),
                        Block.m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
                case WEST -> main = Shapes.m_83110_(
                        Block.m_49796_(14.7, 4.8, 5.5, 16.0, 10.8, 11.5),
                        Block.m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
                case UP -> main = Shapes.m_83110_(
                        Block.m_49796_(4.5, 0.0, 4.8, 10.5, 1.3, 10.8),
                        Block.m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
                case DOWN -> main = Shapes.m_83110_(
                        Block.m_49796_(4.5, 14.7, 5.2, 10.5, 16.0, 11.2),
                        Block.m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
            }
        } else {
            switch (state.m_61143_(FACING)) {
                default -> main = Shapes.m_83110_(
                        Block.m_49796_(5.5, 4.8, 0.0, 11.5, 10.8, 1.3),
                        Block.m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
                case NORTH -> main = Shapes.m_83110_(
                        Block.m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16.0),
                        Block.m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
                case EAST -> main = Shapes.m_83110_(
                        Block.m_49796_(0.0, 4.8, 4.5, 1.3, 10.8, 10.5),
                        Block.m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
                case WEST -> main = Shapes.m_83110_(
                        Block.m_49796_(14.7, 4.8, 5.5, 16.0, 10.8, 11.5),
                        Block.m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
                case UP -> main = Shapes.m_83110_(
                        Block.m_49796_(4.5, 0.0, 4.8, 10.5, 1.3, 10.8),
                        Block.m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
                case DOWN -> main = Shapes.m_83110_(
                        Block.m_49796_(4.5, 14.7, 5.2, 10.5, 16.0, 11.2),
                        Block.m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
            }
        }
        return main;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers both properties; every FACING and BLOCKSTATE lookup in this class depends on
        // this.
        builder.m_61104_(FACING, BLOCKSTATE);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing comes from the placement context, while BLOCKSTATE keeps the default state's
        // value.
        return this.m_49966_().m_61124_(FACING, context.m_43719_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Only FACING is rotated; BLOCKSTATE passes through unchanged.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
        return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
        return true;
    }

    @Override
    public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
        super.m_6807_(blockstate, world, pos, oldState, moving);
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        // Reads the tickrate double from the block entity's persistent data. With no block entity
        // the fallback here is 15, while the tick method's fallback is -1. The double is cut to an
        // int, so 7.9 becomes 7.
        double tickrate = new Object(){
            public double getValue(LevelAccessor world, BlockPos pos, String tag) {
                BlockEntity blockEntity = world.m_7702_(pos);
                if (blockEntity != null)
                    return blockEntity.getPersistentData().m_128459_(tag);
                return 15;
            }
        }.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate"); 
        // Starts the tick cycle; m_213897_ repeats this call each time it runs, which keeps the
        // cycle going.
        world.m_186460_(pos, this, (int) tickrate);
        // Runs after the first tick is scheduled, with the block's integer coordinates.
        NeonLightAlarmLightBlockAddedProcedure.execute(world,pos.m_123341_() ,pos.m_123342_() ,pos.m_123343_());
    }

    /**
     * Each call runs the loop procedure, schedules the next call from tickrate, then updates the
     * Shimmer light for this position.
     */
    @Override
    public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
        super.m_213897_(blockstate, world, pos, random);
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        // Same lookup as in m_6807_, but the fallback is -1 when no block entity exists.
        double tickrate = new Object(){
            public double getValue(LevelAccessor world, BlockPos pos, String tag) {
                BlockEntity blockEntity = world.m_7702_(pos);
                if (blockEntity != null)
                    return blockEntity.getPersistentData().m_128459_(tag);
                return -1;
            }
        }.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate"); 
        // The state is read again from the world below rather than taken from the blockstate
        // argument, so the light follows whatever BLOCKSTATE the world holds once this procedure
        // has run.
        NeonLightLoopAlarmLightProcedure.execute(world,x,y,z);
        world.m_186460_(pos, this, (int) tickrate);
        // Light work happens only with shimmer loaded and on a client distribution. The lock keeps
        // this map edit from interleaving with the break and explosion clean-up, which lock the
        // same map.
        if(shimmerload==1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
            // Keys join the coordinates with dashes, so (10, 64, -3) gives "10-64--3". A key
            // mapped to null is treated the same as an absent one.
            ColorPointLight currentColorLight = colorlight.get(String.valueOf((x)) +"-" + String.valueOf((y)) + "-" + String.valueOf((z)));
            if (world.m_8055_(pos).m_61143_(BLOCKSTATE)==2){
                // A light is created only when none is stored, so repeated ticks in state 2
                // refresh one light instead of stacking new ones.
                if(currentColorLight==null){
                    // Centres the light in the block by adding 0.5 to each coordinate, so x 10
                    // becomes 10.5.
                    Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
                    // The colour packs 255, 112, 0 and 255 from the high byte down, giving
                    // 0xFF7000FF.
                    Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());                    int Color = (255 << 24) | (112 << 16) | (0 << 8) | 255;
                    float radius = 5.0F;
                    // If addLight returns null, null is stored, so the next tick in state 2 tries
                    // to create the light again.
                    currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
                    if (currentColorLight != null) currentColorLight.update();
                    colorlight.put(String.valueOf(x) +"-" + String.valueOf(y) + "-" + String.valueOf((z)), currentColorLight);
                }else{
                    currentColorLight.update();
                }
            }else if(world.m_8055_(pos).m_61143_(BLOCKSTATE)==1){
                // Removes the light but keeps its key with a null value, so a later switch back to
                // 2 creates a new light.
                if(currentColorLight!=null){
                    currentColorLight.remove();
                    colorlight.put(String.valueOf((x)) +"-" + String.valueOf((y)) + "-" + String.valueOf((z)), null);
                }
            }
        }
    }

    /**
     * Runs the same removal as the tick method's state-1 branch. The whole body, including the
     * call to super, runs only while shimmerload is 1.
     */
    @Override
    public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
        if(shimmerload==1) synchronized (colorlight) {
            super.m_6786_(levelAccessor, pos, state);
            int x = pos.m_123341_();
            int y = pos.m_123342_();
            int z = pos.m_123343_();
            ColorPointLight currentColorLight = colorlight.get(String.valueOf((x)) +"-" + String.valueOf((y)) + "-" + String.valueOf((z)));
            if(currentColorLight!=null){
                currentColorLight.remove();
                colorlight.put(String.valueOf((x)) +"-" + String.valueOf((y)) + "-" + String.valueOf((z)), null);
            }
        }
    }

    /**
     * Same light removal as m_6786_, but on the explosion path, again with the call to super
     * inside the shimmerload check.
     */
    @Override
    public void m_7592_(Level world, BlockPos pos, Explosion explosion) {
        if(shimmerload==1) synchronized (colorlight) {
            super.m_7592_(world, pos, explosion);
            int x = pos.m_123341_();
            int y = pos.m_123342_();
            int z = pos.m_123343_();
            ColorPointLight currentColorLight = colorlight.get(String.valueOf((x)) +"-" + String.valueOf((y)) + "-" + String.valueOf((z)));
            if(currentColorLight!=null){
                currentColorLight.remove();
                colorlight.put(String.valueOf((x)) +"-" + String.valueOf((y)) + "-" + String.valueOf((z)), null);
            }
        }
    }

    /**
     * Every call runs the GUI procedure with the clicking player and reports SUCCESS, whatever the
     * procedure does.
     */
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
        NeonLightAlarmLightOpenGuiProcedure.execute(world, x, y, z, entity);
        return InteractionResult.SUCCESS;
    }

    @Override
    public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
        BlockEntity tileEntity = worldIn.m_7702_(pos);
        return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new NeonLightAlarmLightPurpleBlockEntity(pos, state);
    }
    @Override
    public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
        super.m_8133_(state, world, pos, eventID, eventParam);
        // Forwards the event to the block entity; without one the event is reported as unhandled
        // with false.
        BlockEntity blockEntity = world.m_7702_(pos);
        return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
    }

    @Override
    public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
        // Clean-up runs only when the block type changes, so a change of BLOCKSTATE or FACING
        // alone keeps the block entity and the light.
        if (state.m_60734_() != newState.m_60734_()) {
            BlockEntity blockEntity = world.m_7702_(pos);
            if (blockEntity instanceof NeonLightAlarmLightPurpleBlockEntity be) {
                // Container contents are dropped while the entity is still present, before super
                // is called at the end of this branch.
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
        // The value is computed from the block entity by the container menu helper. It is 0 when
        // the entity is missing or of another type.
        BlockEntity tileentity = world.m_7702_(pos);
        if (tileentity instanceof NeonLightAlarmLightPurpleBlockEntity be)
            return AbstractContainerMenu.m_38938_(be);
        else
            return 0;
    }

    /**
     * Light handles keyed by position string. Every read and write of this map in this class
     * happens while holding the map's own lock.
     */
    public Map<String, ColorPointLight> colorlight = new HashMap<String, ColorPointLight>();

    /**
     * The event argument is ignored, and the constructor passes null. Each call overwrites
     * shimmerload with the current loaded check.
     */
    public static void execute(@Nullable Event event) {
        if(ModList.get().isLoaded("shimmer")){
            shimmerload=1;
        }else{
            shimmerload=0;
        }
    }
    /**
     * 1 when shimmer is loaded, else 0. It stays 0 until a construction runs execute.
     */
    public static int shimmerload = 0;
}
