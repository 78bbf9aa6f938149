/*
 * Defines a directional, waterloggable block with its own NeonLightVPurpleBlockEntity, where an
 * integer BLOCKSTATE (0 to 2) drives a per-state value and, when the shimmer mod is loaded, a
 * coloured point light. Placement sets FACING and WATERLOGGED. When the block is added it runs
 * NeonLightBlockAddedProcedure and makes a delay-1 request through m_186460_. Each m_213897_ run
 * calls NeonLightOnTickUpdateProcedure, repeats that request and, on the client side with shimmer
 * present, creates, refreshes or removes the light kept in the colorlight map under the block's
 * coordinates. The destroy, explosion and replacement paths remove that light, while clicks,
 * menus, block events and the m_6782_ reading are handed to procedures or the block entity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightVPurpleBlockEntity;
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

public class NeonLightVPurpleBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
    /**
     * BLOCKSTATE takes 0, 1 or 2. Only 2 gets a shimmer light and a non-zero result from the
     * constructor's lambda; 1 removes an existing light and 0 leaves it as it is.
     */
    public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
    public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
    // Shimmer lights keyed by "x-y-z" of the block position
    public Map<String, ColorPointLight> colorlight = new HashMap<>();


    /**
     * WATERLOGGED is set at placement from the fluid at the target position, and m_5888_ and
     * m_7417_ read it.
     */
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
    /**
     * Static and set to 1 or 0 by execute. m_213897_, m_6786_ and m_7592_ all test it for 1, so
     * without the shimmer mod no ColorPointLight is created or touched.
     */
    public static int shimmerload;

    /**
     * The answer comes only from ModList, which is why the constructor can pass null for the
     * event; running it again just overwrites the flag.
     */
    public static void execute(@Nullable Event event) {
        if (ModList.get().isLoaded("shimmer")){
            shimmerload = 1;
        } else {
            shimmerload = 0;
        }
    }

    public NeonLightVPurpleBlock() {
        // The lambda yields 7 for BLOCKSTATE 2 and 0 otherwise: for 1 the first test gives 0, and
        // for 0 both tests fail and the final 0 is used. The last predicate answers false for
        // every state and position.
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s ->
                s.m_61143_(BLOCKSTATE) == 1 ? 0 : s.m_61143_(BLOCKSTATE) == 2 ? 7 : 0
        ).m_60955_().m_60924_((bs, br, bp) -> false));
        // The default state fixes FACING to NORTH and WATERLOGGED to false, so both must be among
        // the properties m_7926_ registers.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));
        // Runs once per constructed block, so shimmerload is set before any light method reads it.
        execute(null);
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
        // The answer follows the fluid state, so it changes with WATERLOGGED through m_5888_.
        return state.m_60819_().m_76178_();
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        // Returns 0 for every state and position.
        return 0;
    }

    @Override
    public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Returns one shape from Shapes, the same for every state and context.
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // The three BLOCKSTATE branches build identical boxes, so the shape depends only on
        // FACING. Coordinates run from 0 to 16 on each axis, and the boxes sit against the face
        // opposite FACING: for example, NORTH spans z 13 to 16 and EAST spans x 0 to 3.
        if (state.m_61143_(BLOCKSTATE) == 1) {
            return switch (state.m_61143_(FACING)) {
                case NORTH -> (Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), m_49796_(7, 2, 13, 9, 14, 15),
                        m_49796_(7, 0, 13, 9, 2, 16), m_49796_(7, 14, 13, 9, 16, 16)));
                case EAST -> (Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0, 0, 7, 3, 2, 9),
                        m_49796_(0, 14, 7, 3, 16, 9)));
                case WEST ->
                        (Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), m_49796_(13, 2, 7, 15, 14, 9), m_49796_(13, 0, 7, 16, 2, 9),
                                m_49796_(13, 14, 7, 16, 16, 9)));
                case UP ->
                        (Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7, 0, 0, 9, 3, 2),
                                m_49796_(7, 0, 14, 9, 3, 16)));
                case DOWN ->
                        (Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), m_49796_(7, 13, 2, 9, 15, 14), m_49796_(7, 13, 14, 9, 16, 16),
                                m_49796_(7, 13, 0, 9, 16, 2)));
                // default covers SOUTH, the only direction without its own case, and places the
                // boxes at z 0 to 3.
                default -> (Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7, 0, 0, 9, 2, 3),
                        m_49796_(7, 14, 0, 9, 16, 3)));
            };
        }
        if (state.m_61143_(BLOCKSTATE) == 2) {
            return switch (state.m_61143_(FACING)) {
                case NORTH -> (Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), m_49796_(7, 2, 13, 9, 14, 15),
                        m_49796_(7, 0, 13, 9, 2, 16), m_49796_(7, 14, 13, 9, 16, 16)));
                case EAST -> (Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0, 0, 7, 3, 2, 9),
                        m_49796_(0, 14, 7, 3, 16, 9)));
                case WEST ->
                        (Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), m_49796_(13, 2, 7, 15, 14, 9), m_49796_(13, 0, 7, 16, 2, 9),
                                m_49796_(13, 14, 7, 16, 16, 9)));
                case UP ->
                        (Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7, 0, 0, 9, 3, 2),
                                m_49796_(7, 0, 14, 9, 3, 16)));
                case DOWN ->
                        (Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), m_49796_(7, 13, 2, 9, 15, 14), m_49796_(7, 13, 14, 9, 16, 16),
                                m_49796_(7, 13, 0, 9, 16, 2)));
                default -> (Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7, 0, 0, 9, 2, 3),
                        m_49796_(7, 14, 0, 9, 16, 3)));
            };
        }
        // BLOCKSTATE 0 reaches this point and gets the same per-FACING boxes.
        return switch (state.m_61143_(FACING)) {
            case NORTH -> (Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), m_49796_(7, 2, 13, 9, 14, 15),
                    m_49796_(7, 0, 13, 9, 2, 16), m_49796_(7, 14, 13, 9, 16, 16)));
            case EAST -> (Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0, 0, 7, 3, 2, 9),
                    m_49796_(0, 14, 7, 3, 16, 9)));
            case WEST ->
                    (Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), m_49796_(13, 2, 7, 15, 14, 9), m_49796_(13, 0, 7, 16, 2, 9),
                            m_49796_(13, 14, 7, 16, 16, 9)));
            case UP -> (Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7, 0, 0, 9, 3, 2),
                    m_49796_(7, 0, 14, 9, 3, 16)));
            case DOWN -> (Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), m_49796_(7, 13, 2, 9, 15, 14), m_49796_(7, 13, 14, 9, 16, 16),
                    m_49796_(7, 13, 0, 9, 16, 2)));
            default -> (Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7, 0, 0, 9, 2, 3),
                    m_49796_(7, 14, 0, 9, 16, 3)));
        };
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // States of this block carry only these three properties. FACING, WATERLOGGED and
        // BLOCKSTATE are all read elsewhere in the class, so every read of a dropped one would
        // break.
        builder.m_61104_(this.FACING, this.WATERLOGGED, this.BLOCKSTATE);
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        // flag is true only when the fluid at the placement position is Fluids.f_76193_, the same
        // fluid m_5888_ reports for a waterlogged state.
        boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
        // FACING comes from context.m_43719_(), and BLOCKSTATE keeps its value from m_49966_.
        return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED,
                Boolean.valueOf(flag));
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Only FACING changes under rotation; BLOCKSTATE and WATERLOGGED carry over.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
        // The mirror is turned into a rotation of the current FACING by m_54846_ and applied with
        // m_60717_.
        return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // Must agree with m_5573_ and m_7417_: a waterlogged state reports Fluids.f_76193_, and
        // any other state gets the parent's fluid state.
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world,
                              BlockPos currentPos, BlockPos facingPos) {
        // While the block is waterlogged, each neighbour change passes the position,
        // Fluids.f_76193_ and its m_6718_ value for this world to m_186469_. The parent result is
        // then returned unchanged.
        if (state.m_61143_(WATERLOGGED))
            world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
        return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
    }

    @Override
    public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
        // Reports a connection on every side, for every state.
        return true;
    }

    @Override
    public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
        super.m_6807_(blockstate, world, pos, oldState, moving);
        // Makes a delay-1 request. m_213897_ makes the same request at its end, so the chain
        // renews itself each time that method runs.
        world.m_186460_(pos, this, 1);
        // The procedure receives the world and the raw coordinates, not the block state.
        NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    @Override
    public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
        super.m_213897_(blockstate, world, pos, random);
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
        // Renews the delay-1 request first made in m_6807_.
        world.m_186460_(pos, this, 1);
        // Light handling needs both the shimmer flag and a client distribution, so a dedicated
        // server skips it even though the procedure above has run. The lock serialises access to
        // the map with m_6786_ and m_7592_, which lock the same object.
        if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
            // Key example: position (10, 64, -3) gives "10-64--3". m_6786_ and m_7592_ build the
            // same string, so all three methods reach the same entry.
            ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
            if (blockstate.m_61143_(BLOCKSTATE) == 2) {
                // null covers both a key that was never stored and one reset after removal, so a
                // block switched back to 2 gets a fresh light.
                if (currentColorLight == null) {
                    // The light sits at the block centre, for example (10.5, 64.5, -2.5) for the
                    // position above.
                    Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
                    Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
                    int Color = 0xFF7000FF;
                    float radius = (float) 5;
                    // The colour literal and radius 5 are fixed for this block, and the returned
                    // light may be null.
                    currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
                    if (currentColorLight != null) currentColorLight.update();
                    // A null result is stored too, so the next run with state 2 calls addLight
                    // again.
                    colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
                } else {
                    // An existing light is refreshed on each run rather than recreated.
                    currentColorLight.update();
                }
            } else if (blockstate.m_61143_(BLOCKSTATE) == 1 && currentColorLight != null) {
                // State 1 removes the light and keeps the key with a null value. State 0 fails
                // both tests and leaves any light as it is.
                currentColorLight.remove();
                colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
            }
        }
    }

    @Override
    public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
        // Every step, the parent call included, runs only when shimmerload is 1 and only while the
        // colorlight lock is held.
        if (shimmerload == 1) synchronized (colorlight) {
            super.m_6786_(levelAccessor, pos, state);
            int x = pos.m_123341_();
            int y = pos.m_123342_();
            int z = pos.m_123343_();
            // Unlike m_213897_, this path has no client check; when no light is stored the lookup
            // just yields null.
            ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
            if (currentColorLight != null) {
                currentColorLight.remove();
                // The key stays with a null value, which the next lookup treats the same as an
                // absent key.
                colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
            }
        }
    }

    @Override
    public void m_7592_(Level world, BlockPos pos, Explosion explosion) {
        // Takes the same steps as m_6786_, for a block hit by an explosion.
        if (shimmerload == 1) synchronized (colorlight) {
            super.m_7592_(world, pos, explosion);
            int x = pos.m_123341_();
            int y = pos.m_123342_();
            int z = pos.m_123343_();
            ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
            if (currentColorLight != null) {
                currentColorLight.remove();
                colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
            }
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand,
                                    BlockHitResult hit) {
        super.m_6227_(blockstate, world, pos, entity, hand, hit);
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        double hitX = hit.m_82450_().f_82479_;
        double hitY = hit.m_82450_().f_82480_;
        double hitZ = hit.m_82450_().f_82481_;
        Direction direction = hit.m_82434_();
        // Every click is handed to NeonLightVNoneOnBlockRightClickedProcedure along with the
        // player, and SUCCESS is returned whatever the procedure does.
        NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
        return InteractionResult.SUCCESS;
    }

    @Override
    public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
        BlockEntity tileEntity = worldIn.m_7702_(pos);
        // Yields the block entity only when it implements MenuProvider. Otherwise, including when
        // no block entity exists, it yields null.
        return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed block gets its own NeonLightVPurpleBlockEntity, which m_7246_, m_8133_,
        // m_6810_ and m_6782_ look up by position.
        return new NeonLightVPurpleBlockEntity(pos, state);
    }

    @Override
    public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
        super.m_8133_(state, world, pos, eventID, eventParam);
        BlockEntity blockEntity = world.m_7702_(pos);
        // Forwards the event id and parameter to the block entity, and returns false when none is
        // present.
        return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
    }

    @Override
    public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the position changes to a different block. A state change of this same
        // block, such as a new BLOCKSTATE, skips it and keeps both the block entity and the light.
        if (state.m_60734_() != newState.m_60734_()) {
            BlockEntity blockEntity = world.m_7702_(pos);
            if (blockEntity instanceof NeonLightVPurpleBlockEntity be) {
                // The block entity is passed to Containers.m_19002_, then m_46717_ is called for
                // this position, both before the parent call below.
                Containers.m_19002_(world, pos, be);
                world.m_46717_(pos, this);
            }
            // The same clean-up as breaking the block: its coloured light goes.
            m_6786_(world, pos, state);
            // The parent call comes last, after the block entity and the light have been handled.
            super.m_6810_(state, world, pos, newState, isMoving);
        }
    }

    @Override
    public boolean m_7278_(BlockState state) {
        // Returns true for every state.
        return true;
    }

    @Override
    public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
        // Reads the value from the block entity through AbstractContainerMenu.m_38938_, and
        // returns 0 when the block entity is missing or of another type.
        BlockEntity tileentity = world.m_7702_(pos);
        if (tileentity instanceof NeonLightVPurpleBlockEntity be)
            return AbstractContainerMenu.m_38938_(be);
        else
            return 0;
    }
}
