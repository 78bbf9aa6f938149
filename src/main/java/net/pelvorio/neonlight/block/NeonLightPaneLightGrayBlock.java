/*
 * Builds a thin neon pane that hugs one face of its block space, with a FACING direction, a
 * three-valued BLOCKSTATE and a NeonLightPaneLightGrayBlockEntity at each position. m_6807_ runs
 * an added procedure and calls m_186460_ with a delay of 15. m_213897_ makes the same call with a
 * delay of 1 on every run, and each run executes the tick procedure. When the shimmer mod is
 * loaded on a client, m_213897_ also creates, refreshes or removes a coloured point light for the
 * position, stored in the shared colorlight map. Destruction, explosion and replacement by another
 * block remove that light under the same lock, and right-clicks go to a separate procedure.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightPaneLightGrayBlockEntity;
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
 * One instance serves every placed block of this kind, so per-position data has to live in the
 * keyed colorlight map rather than in plain fields.
 */
public class NeonLightPaneLightGrayBlock extends Block implements EntityBlock {
    /**
     * Takes the values 0, 1 and 2. Value 2 is the only one that gets a coloured light in m_213897_
     * and a non-zero level from the constructor's lambda. Value 1 removes an existing light, and 0
     * leaves any existing light alone.
     */
    public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
    /**
     * Keys have the form x-y-z, so position (10, 64, -3) gives "10-64--3". A removed light is
     * stored as null rather than having its key deleted, so get returns null in both cases and the
     * next BLOCKSTATE-2 tick builds a fresh light. Every access is synchronized on this map.
     */
    public Map<String, ColorPointLight> colorlight = new HashMap<>();
    public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
    /**
     * Static, so all instances share it: 1 when the shimmer mod is loaded, 0 otherwise, as set by
     * execute.
     */
    public static int shimmerload;

    /**
     * The event argument is never read, which lets the constructor pass null.
     */
    public static void execute(@Nullable Event event) {
        if (ModList.get().isLoaded("shimmer")) {
            shimmerload = 1;
        } else {
            shimmerload = 0;
        }
    }

    public NeonLightPaneLightGrayBlock() {
        // The lambda maps BLOCKSTATE to a level. 1 gives 0, 2 gives 7, and 0 falls through to the
        // final 0, so only value 2 yields a non-zero level.
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
                .m_60913_(1f, 10f).m_60953_(s -> s.m_61143_(BLOCKSTATE) == 1 ? 0

                        : s.m_61143_(BLOCKSTATE) == 2 ? 7

                                : 0)

                .m_60955_().m_60924_((bs, br, bp) -> false));
        // The default state faces NORTH; m_5573_ replaces FACING when the block is placed.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
        // Fills shimmerload during construction, before any block of this kind can reach m_213897_
        // or the removal methods.
        NeonLightPaneLightGrayBlock.execute(null);
    }

    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
        return true;
    }

    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 0;
    }

    @Override
    public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Returns one fixed shape for every state, unlike the facing-dependent shape built in
        // m_5940_.
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // All three BLOCKSTATE branches return identical shapes, so the result depends only on
        // FACING. Each facing builds a pane one unit deep on the 0 to 16 grid these coordinates
        // use. The pane has four border strips half a unit thick plus a full 16 by 16 plate behind
        // them.
        if (state.m_61143_(BLOCKSTATE) == 1) {
            return switch (state.m_61143_(FACING)) {
            // Example for SOUTH: the border boxes span z 0 to 0.5, with the bottom at y 0–1, the
            // top at y 15–16 and the sides at x 0–1 and 15–16. The plate spans z 0.5 to 1, so the
            // pane lies against the low-z face. NORTH mirrors this into z 15 to 16.
            case SOUTH -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5),
                    m_49796_(0, 15, 0, 16, 16, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5),
                    m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1));
            case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16),
                    m_49796_(0, 15, 15.5, 16, 16, 16), m_49796_(0, 1, 15.5, 1, 15, 16),
                    m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5));
            // EAST and WEST repeat the same layout along x, at x 0 to 1 and x 15 to 16
            // respectively.
            case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16),
                    m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1),
                    m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16));
            case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16),
                    m_49796_(15.5, 15, 0, 16, 16, 16), m_49796_(15.5, 1, 15, 16, 15, 16),
                    m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16));
            // UP and DOWN lay the pane flat, with UP occupying y 0 to 1 and DOWN occupying y 15 to
            // 16.
            case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1),
                    m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15),
                    m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16));
            case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16),
                    m_49796_(0, 15.5, 0, 16, 16, 1), m_49796_(0, 15.5, 1, 1, 16, 15),
                    m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16));
            };
        } else {
            if (state.m_61143_(BLOCKSTATE) == 2) {
                return switch (state.m_61143_(FACING)) {
                case SOUTH -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5),
                        m_49796_(0, 15, 0, 16, 16, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5),
                        m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1));
                case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16),
                        m_49796_(0, 15, 15.5, 16, 16, 16), m_49796_(0, 1, 15.5, 1, 15, 16),
                        m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5));
                case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16),
                        m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1),
                        m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16));
                case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16),
                        m_49796_(15.5, 15, 0, 16, 16, 16), m_49796_(15.5, 1, 15, 16, 15, 16),
                        m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16));
                case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1),
                        m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15),
                        m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16));
                case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16),
                        m_49796_(0, 15.5, 0, 16, 16, 1), m_49796_(0, 15.5, 1, 1, 16, 15),
                        m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16));
                };
            } else {
                return switch (state.m_61143_(FACING)) {
                case SOUTH -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5),
                        m_49796_(0, 15, 0, 16, 16, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5),
                        m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1));
                case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16),
                        m_49796_(0, 15, 15.5, 16, 16, 16), m_49796_(0, 1, 15.5, 1, 15, 16),
                        m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5));
                case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16),
                        m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1),
                        m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16));
                case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16),
                        m_49796_(15.5, 15, 0, 16, 16, 16), m_49796_(15.5, 1, 15, 16, 15, 16),
                        m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16));
                case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1),
                        m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15),
                        m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16));
                case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16),
                        m_49796_(0, 15.5, 0, 16, 16, 1), m_49796_(0, 15.5, 1, 1, 16, 15),
                        m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16));
                };
            }
        }
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here for states to carry them; every FACING and
        // BLOCKSTATE lookup in this class depends on it.
        builder.m_61104_(FACING, BLOCKSTATE);
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        // Only FACING is taken from the placement context; BLOCKSTATE keeps whatever the default
        // state holds.
        return this.m_49966_().m_61124_(FACING, context.m_43719_());
    }

    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Rotation changes FACING alone and carries BLOCKSTATE over unchanged.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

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
        // Starts the repeating cycle: passes this block and 15 here, and m_213897_ then repeats
        // the call with 1.
        world.m_186460_(pos, this, 15);
        // Coordinates are passed as separate ints; whatever placement does beyond this is up to
        // the procedure.
        NeonLightPaneLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    @Override
    public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
        super.m_213897_(blockstate, world, pos, random);
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        // The procedure runs before the light handling below. That handling reads the blockstate
        // argument passed in, so a BLOCKSTATE change made by the procedure only affects the light
        // on the following run.
        NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
        // Renewing the call with a delay of 1 on every run keeps this method going each tick for
        // as long as the cycle is not broken.
        world.m_186460_(pos, this, 1);
        // Lights are handled only when shimmer is present and the distribution is a client. The
        // lock keeps this method and the removal methods from touching colorlight at the same
        // time.
        if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
            var currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));

            if (blockstate.m_61143_(BLOCKSTATE) == 2) {
                // No light exists yet, or one was removed earlier and stored as null, so a new one
                // is created at the block centre. For example, position (10, 64, -3) gives (10.5,
                // 64.5, -2.5), with radius 3 and the fixed colour value below.
                if (currentColorLight == null) {
                    var lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
                    var lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
                    int Color = 0xff6F6F6F;
                    float radius = 3;
                    currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
                    // addLight may return null. The null is still stored, so the next tick with
                    // BLOCKSTATE 2 tries to create the light again.
                    if (currentColorLight != null) currentColorLight.update();
                    colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
                } else {
                    // An existing light is refreshed on every tick while BLOCKSTATE stays 2.
                    currentColorLight.update();
                }
            } else if (blockstate.m_61143_(BLOCKSTATE) == 1 && currentColorLight != null) {
                currentColorLight.remove();
                colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
            }
        }
    }

    @Override
    public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
        if (shimmerload == 1) synchronized (colorlight) {
            super.m_6786_(levelAccessor, pos, state);
            int x = pos.m_123341_();
            int y = pos.m_123342_();
            int z = pos.m_123343_();
            // Uses the same x-y-z key as m_213897_; nothing happens if the light was never created
            // or is already null.
            var currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
            if (currentColorLight != null) {
                currentColorLight.remove();
                colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
            }
        }
    }

    @Override
    public void m_7592_(Level world, BlockPos pos, Explosion e) {
        // Performs the same light removal as m_6786_, for a block destroyed by an explosion.
        if (shimmerload == 1) synchronized (colorlight) {
            super.m_7592_(world, pos, e);
            int x = pos.m_123341_();
            int y = pos.m_123342_();
            int z = pos.m_123343_();
            var currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
            if (currentColorLight != null) {
                currentColorLight.remove();
                colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
            }
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity,
                                     InteractionHand hand, BlockHitResult hit) {
        // The super result is discarded: the method always reports SUCCESS after handing the
        // world, position and clicking player to the right-click procedure.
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
        // Returns the block entity only when it also acts as a MenuProvider, otherwise null.
        return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Creates the per-position entity that m_6810_, m_8133_, m_7246_ and m_6782_ later read
        // back from the world by position.
        return new NeonLightPaneLightGrayBlockEntity(pos, state);
    }

    @Override
    public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
        super.m_8133_(state, world, pos, eventID, eventParam);
        BlockEntity blockEntity = world.m_7702_(pos);
        // Forwards the event id and parameter to the block entity and returns its answer, or false
        // when no entity exists at pos.
        return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
    }

    @Override
    public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState,
                        boolean isMoving) {
        // Acts only when a different block replaces this one. A change of FACING or BLOCKSTATE on
        // the same block keeps both the entity and the light.
        if (state.m_60734_() != newState.m_60734_()) {
            BlockEntity blockEntity = world.m_7702_(pos);
            if (blockEntity instanceof NeonLightPaneLightGrayBlockEntity be) {
                // Hands the entity to Containers while it still exists in the world, which is why
                // this step comes before the super call.
                Containers.m_19002_(world, pos, be);
                world.m_46717_(pos, this);
            }
            // The same clean-up as breaking the block: its coloured light goes.
            m_6786_(world, pos, state);
            // super runs last, after the entity contents and the light have been dealt with.
            super.m_6810_(state, world, pos, newState, isMoving);
        }
    }

    @Override
    public boolean m_7278_(BlockState state) {
        // Always true, paired with the value computed in m_6782_.
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
        BlockEntity tileentity = world.m_7702_(pos);
        // The value comes from AbstractContainerMenu applied to the entity; a missing or different
        // kind of entity yields 0.
        if (tileentity instanceof NeonLightPaneLightGrayBlockEntity be)
            return AbstractContainerMenu.m_38938_(be);
        else
            return 0;
    }

}
