/*
 * Defines a directional neon pane block with a three-value BLOCKSTATE, a block entity, and an
 * optional coloured point light drawn through the Shimmer library. Placement sets FACING from the
 * placement context, and m_6807_ then runs the block-added procedure and requests the first
 * scheduled tick. Each m_213897_ call runs the tick procedure and requests the next tick one step
 * later. On the client with Shimmer loaded, it also creates, refreshes or removes the light for
 * that position according to BLOCKSTATE. Lights sit in the colorlight map keyed by position, and
 * m_6786_, m_7592_ and m_6810_ remove them. Right-clicks, block events and container contents are
 * handed to procedures and the block entity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightPaneLightOrangeBlockEntity;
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

public class NeonLightPaneLightOrangeBlock extends Block implements EntityBlock {

    /**
     * Takes the values 0, 1 and 2. Only 2 gives a vanilla light level (7) and a Shimmer light; 1
     * removes a Shimmer light on the next tick.
     */
    public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
    /**
     * The one Block object serves every placed copy, so lights are stored per position under an
     * "x-y-z" key. For example, the block at (10, 64, -3) uses "10-64--3". After removal the key
     * stays, holding null, which every reader treats the same as a missing entry.
     */
    public Map<String, ColorPointLight> colorlight = new HashMap();
    public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

    /**
     * Returns 0 when the position holds no NeonLightPaneLightOrangeBlockEntity; otherwise it
     * returns whatever AbstractContainerMenu.m_38938_ computes from that entity.
     */
    public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
        BlockEntity tileentity = world.m_7702_(pos);
        if (tileentity instanceof NeonLightPaneLightOrangeBlockEntity be) {
            return AbstractContainerMenu.m_38938_(be);
        } else {
            return 0;
        }
    }
    // 1 when the Shimmer mod is loaded, 0 otherwise
    public static int shimmerload=0;

    /**
     * The event argument is ignored; only the mod list is checked. The constructor calls this, so
     * the static flag is refreshed whenever an instance is built.
     */
    public static void execute(@Nullable Event event) {
        if(ModList.get().isLoaded("shimmer")) {
            shimmerload=1;
        }
        else {
            shimmerload=0;
        }
    }
    public NeonLightPaneLightOrangeBlock() {
        // The light-level lambda maps BLOCKSTATE 2 to 7 and both 0 and 1 to 0.
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1, 10).m_60953_(s -> {
            if (s.m_61143_(BLOCKSTATE) == 1)
                return 0;
            if (s.m_61143_(BLOCKSTATE) == 2)
                return 7;
            return 0;
        }).m_60955_().m_60924_((bs, br, bp) -> false));
        // New default states face NORTH with BLOCKSTATE at its lowest value, 0.
        this.m_49959_((BlockState) ((BlockState) this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));
        execute(null);

    }

    @Override
    public boolean m_7420_(BlockState bs, BlockGetter br, BlockPos bp) {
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
     * Shapes are in pixels from 0 to 16. Each is a 0.5-thick frame of four 1-pixel strips plus a
     * 0.5-thick back plate, set against the side opposite FACING. For example, NORTH spans z 15 to
     * 16, and the default arm serves SOUTH at z 0 to 1. All three BLOCKSTATE branches build the
     * same shapes, so only FACING changes the result.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        if (state.m_61143_(BLOCKSTATE) == 1)
            return switch (state.m_61143_(FACING)) {
                default -> Shapes.m_83124_(Block.m_49796_(0, 0, 0, 16, 1, 0.5), Block.m_49796_(0, 15, 0, 16, 16, 0.5), Block.m_49796_(15, 1, 0, 16, 15, 0.5),
                        Block.m_49796_(0, 1, 0, 1, 15, 0.5), Block.m_49796_(0, 0, 0.5, 16, 16, 1));
                case NORTH -> Shapes.m_83124_(Block.m_49796_(0, 0, 15.5, 16, 1, 16), Block.m_49796_(0, 15, 15.5, 16, 16, 16), Block.m_49796_(0, 1, 15.5, 1, 15, 16),
                        Block.m_49796_(15, 1, 15.5, 16, 15, 16), Block.m_49796_(0, 0, 15, 16, 16, 15.5));
                case EAST -> Shapes.m_83124_(Block.m_49796_(0, 0, 0, 0.5, 1, 16), Block.m_49796_(0, 15, 0, 0.5, 16, 16), Block.m_49796_(0, 1, 0, 0.5, 15, 1),
                        Block.m_49796_(0, 1, 15, 0.5, 15, 16), Block.m_49796_(0.5, 0, 0, 1, 16, 16));
                case WEST -> Shapes.m_83124_(Block.m_49796_(15.5, 0, 0, 16, 1, 16), Block.m_49796_(15.5, 15, 0, 16, 16, 16), Block.m_49796_(15.5, 1, 15, 16, 15, 16),
                        Block.m_49796_(15.5, 1, 0, 16, 15, 1), Block.m_49796_(15, 0, 0, 15.5, 16, 16));
                case UP -> Shapes.m_83124_(Block.m_49796_(0, 0, 0, 16, 0.5, 1), Block.m_49796_(0, 0, 15, 16, 0.5, 16), Block.m_49796_(0, 0, 1, 1, 0.5, 15),
                        Block.m_49796_(15, 0, 1, 16, 0.5, 15), Block.m_49796_(0, 0.5, 0, 16, 1, 16));
                case DOWN -> Shapes.m_83124_(Block.m_49796_(0, 15.5, 15, 16, 16, 16), Block.m_49796_(0, 15.5, 0, 16, 16, 1), Block.m_49796_(0, 15.5, 1, 1, 16, 15),
                        Block.m_49796_(15, 15.5, 1, 16, 16, 15), Block.m_49796_(0, 15, 0, 16, 15.5, 16));
            };
        else if (state.m_61143_(BLOCKSTATE) == 2)
            return switch (state.m_61143_(FACING)) {
                default ->
                        Shapes.m_83124_(Block.m_49796_(0, 0, 0, 16, 1, 0.5), Block.m_49796_(0, 15, 0, 16, 16, 0.5),
                                Block.m_49796_(15, 1, 0, 16, 15, 0.5),
                                Block.m_49796_(0, 1, 0, 1, 15, 0.5), Block.m_49796_(0, 0, 0.5, 16, 16, 1));
                case NORTH ->
                        Shapes.m_83124_(Block.m_49796_(0, 0, 15.5, 16, 1, 16), Block.m_49796_(0, 15, 15.5, 16, 16, 16),
                                Block.m_49796_(0, 1, 15.5, 1, 15, 16),
                                Block.m_49796_(15, 1, 15.5, 16, 15, 16), Block.m_49796_(0, 0, 15, 16, 16, 15.5));
                case EAST -> Shapes.m_83124_(Block.m_49796_(0, 0, 0, 0.5, 1, 16), Block.m_49796_(0, 15, 0, 0.5, 16, 16), Block.m_49796_(0, 1, 0, 0.5, 15, 1),
                        Block.m_49796_(0, 1, 15, 0.5, 15, 16), Block.m_49796_(0.5, 0, 0, 1, 16, 16));
                case WEST -> Shapes.m_83124_(Block.m_49796_(15.5, 0, 0, 16, 1, 16), Block.m_49796_(15.5, 15, 0, 16, 16, 16), Block.m_49796_(15.5, 1, 15, 16, 15, 16),
                        Block.m_49796_(15.5, 1, 0, 16, 15, 1), Block.m_49796_(15, 0, 0, 15.5, 16, 16));
                case UP -> Shapes.m_83124_(Block.m_49796_(0, 0, 0, 16, 0.5, 1), Block.m_49796_(0, 0, 15, 16, 0.5, 16), Block.m_49796_(0, 0, 1, 1, 0.5, 15),
                        Block.m_49796_(15, 0, 1, 16, 0.5, 15), Block.m_49796_(0, 0.5, 0, 16, 1, 16));
                case DOWN -> Shapes.m_83124_(Block.m_49796_(0, 15.5, 15, 16, 16, 16), Block.m_49796_(0, 15.5, 0, 16, 16, 1), Block.m_49796_(0, 15.5, 1, 1, 16, 15),
                        Block.m_49796_(15, 15.5, 1, 16, 16, 15), Block.m_49796_(0, 15, 0, 16, 15.5, 16));
            };
        return switch (state.m_61143_(FACING)) {
            default -> Shapes.m_83124_(Block.m_49796_(0, 0, 0, 16, 1, 0.5), Block.m_49796_(0, 15, 0, 16, 16, 0.5), Block.m_49796_(15, 1, 0, 16, 15, 0.5),
                    Block.m_49796_(0, 1, 0, 1, 15, 0.5), Block.m_49796_(0, 0, 0.5, 16, 16, 1));
            case NORTH -> Shapes.m_83124_(Block.m_49796_(0, 0, 15.5, 16, 1, 16), Block.m_49796_(0, 15, 15.5, 16, 16, 16), Block.m_49796_(0, 1, 15.5, 1, 15, 16),
                    Block.m_49796_(15, 1, 15.5, 16, 15, 16), Block.m_49796_(0, 0, 15, 16, 16, 15.5));
            case EAST -> Shapes.m_83124_(Block.m_49796_(0, 0, 0, 0.5, 1, 16), Block.m_49796_(0, 15, 0, 0.5, 16, 16), Block.m_49796_(0, 1, 0, 0.5, 15, 1),
                    Block.m_49796_(0, 1, 15, 0.5, 15, 16), Block.m_49796_(0.5, 0, 0, 1, 16, 16));
            case WEST -> Shapes.m_83124_(Block.m_49796_(15.5, 0, 0, 16, 1, 16), Block.m_49796_(15.5, 15, 0, 16, 16, 16), Block.m_49796_(15.5, 1, 15, 16, 15, 16),
                    Block.m_49796_(15.5, 1, 0, 16, 15, 1), Block.m_49796_(15, 0, 0, 15.5, 16, 16));
            case UP -> Shapes.m_83124_(Block.m_49796_(0, 0, 0, 16, 0.5, 1), Block.m_49796_(0, 0, 15, 16, 0.5, 16), Block.m_49796_(0, 0, 1, 1, 0.5, 15),
                    Block.m_49796_(15, 0, 1, 16, 0.5, 15), Block.m_49796_(0, 0.5, 0, 16, 1, 16));
            case DOWN -> Shapes.m_83124_(Block.m_49796_(0, 15.5, 15, 16, 16, 16), Block.m_49796_(0, 15.5, 0, 16, 16, 1), Block.m_49796_(0, 15.5, 1, 1, 16, 15),
                    Block.m_49796_(15, 15.5, 1, 16, 16, 15), Block.m_49796_(0, 15, 0, 16, 15.5, 16));
        };
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, or the m_61124_ and m_61143_ calls on them
        // elsewhere in this class would fail.
        builder.m_61104_(FACING, BLOCKSTATE);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(FACING, context.m_43719_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Rotation only changes FACING; BLOCKSTATE is kept.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
        return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
    }

    /**
     * Returns true for every side, including a null side.
     */
    public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
        return true;
    }

    @Override
    public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
        super.m_6807_(blockstate, world, pos, oldState, moving);
        // The delay of 15 starts the tick chain that m_213897_ keeps going one tick at a time.
        world.m_186460_(pos, this, 15);
        // The procedure gets bare integer coordinates rather than the BlockPos.
        NeonLightPaneLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    @Override
    public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
        super.m_213897_(blockstate, world, pos, random);
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        // The procedure runs before the light code, so a BLOCKSTATE it sets is only seen by the
        // light code on the following tick, because blockstate is the value passed in.
        NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
        // Asking again with a delay of 1 keeps this method running every tick for as long as the
        // block stays.
        world.m_186460_(pos, this, 1);
        // Light handling needs both Shimmer and a client distribution. Every read and write of
        // colorlight, here and in the removal methods, locks the map itself.
        if(shimmerload==1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
            ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
            if (blockstate.m_61143_(BLOCKSTATE) == 2) {
                if (currentColorLight == null) {
                    // The light sits at the centre of the block cell, 0.5 in from its minimum
                    // corner on each axis.
                    Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
                    Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
                    // Passed to Shimmer unchanged as the light's colour.
                    int Color = -32768;
                    // Passed to Shimmer as the light's radius, 3 blocks.
                    float radius = 3.0F;
                    currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
                    // addLight may return null, so update is only called on a real light.
                    if (currentColorLight != null) currentColorLight.update();
                    // A null result is stored as well. The next tick's get then returns null
                    // again, and the code retries addLight.
                    this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
                } else {
                    // An existing light is refreshed on every tick while BLOCKSTATE stays 2.
                    currentColorLight.update();
                }
            } else if (blockstate.m_61143_(BLOCKSTATE) == 1) {
                // The light is only removed when one is held. BLOCKSTATE 0 leaves the map and any
                // light as they are.
                if (currentColorLight != null) {
                    currentColorLight.remove();
                    this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), (ColorPointLight) null);
                }
            }
        }
    }

    @Override
    public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
        // All of this body, super call included, runs only when Shimmer is loaded. Unlike the
        // tick, it has no client-side check.
        if(shimmerload==1) synchronized (colorlight) {
            super.m_6786_(levelAccessor, pos, state);
            int x = pos.m_123341_();
            int y = pos.m_123342_();
            int z = pos.m_123343_();
            // The key is rebuilt in the same "x-y-z" form used when the light was stored, so the
            // lookup matches.
            ColorPointLight currentColorLight = (ColorPointLight) this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
            if (currentColorLight != null) {
                currentColorLight.remove();
                this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), (ColorPointLight) null);
            }
        }
    }

    @Override
    public void m_7592_(Level world, BlockPos pos, Explosion e) {
        if(shimmerload==1) synchronized (colorlight) {
            // Takes the same lock and path as m_6786_, but for the variant that receives an
            // Explosion.
            super.m_7592_(world, pos, e);
            int x = pos.m_123341_();
            int y = pos.m_123342_();
            int z = pos.m_123343_();
            ColorPointLight currentColorLight = (ColorPointLight) this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
            if (currentColorLight != null) {
                currentColorLight.remove();
                this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), (ColorPointLight) null);
            }
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
        // The super result is discarded. SUCCESS is returned for every click, whatever the
        // procedure does.
        super.m_6227_(blockstate, world, pos, entity, hand, hit);
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        // Hit location and face are read here, but only the world, coordinates and player reach
        // the procedure.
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
        // The block entity is returned only when it implements MenuProvider; otherwise null.
        return tileEntity instanceof MenuProvider ? (MenuProvider) tileEntity : null;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed block gets a fresh NeonLightPaneLightOrangeBlockEntity at its position and
        // state.
        return new NeonLightPaneLightOrangeBlockEntity(pos, state);
    }

    @Override
    public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
        super.m_8133_(state, world, pos, eventID, eventParam);
        BlockEntity blockEntity = world.m_7702_(pos);
        // The event is forwarded to the block entity's m_7531_, giving false when no block entity
        // exists.
        return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
    }

    @Override
    public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
        // The body runs only when the block type itself changes. A change of FACING or BLOCKSTATE
        // alone keeps the contents and the light.
        if (state.m_60734_() != newState.m_60734_()) {
            BlockEntity blockEntity = world.m_7702_(pos);
            if (blockEntity instanceof NeonLightPaneLightOrangeBlockEntity) {
                // Contents are handed to Containers.m_19002_ only while the block entity is still
                // present, before the super call below.
                Containers.m_19002_(world, pos, (NeonLightPaneLightOrangeBlockEntity) blockEntity);
                world.m_46717_(pos, this);
            }
            // The same clean-up as breaking the block: its coloured light goes.
            m_6786_(world, pos, state);

            // Super is called last, after the contents and the light have been dealt with.
            super.m_6810_(state, world, pos, newState, isMoving);
        }
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

}
