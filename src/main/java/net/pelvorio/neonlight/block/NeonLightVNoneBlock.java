/*
 * Defines a directional block whose state holds a FACING direction and an integer BLOCKSTATE, and
 * which creates a NeonLightVNoneBlockEntity for each position. The constructor's light function
 * maps BLOCKSTATE 2 to 15 and all other values to 0, while m_5940_ picks a four-box shape from
 * FACING alone. Placement, the m_213897_ callback and clicks each hand the block coordinates to a
 * procedure class. m_6807_ and m_213897_ both make the same world.m_186460_(pos, this, 1) call.
 * Block events, removal and the m_6782_ number all go through the block entity at the same
 * position.
 */
package net.pelvorio.neonlight.block;

import net.pelvorio.neonlight.block.entity.NeonLightVNoneBlockEntity;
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
import net.minecraft.world.level.Level;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class NeonLightVNoneBlock extends Block implements EntityBlock {

    /**
     * Declared with bounds 0 and 2, but only 1 and 2 are tested below; 0 falls through to the same
     * result as 1 in both the light function and m_5940_.
     */
    public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
    /**
     * FACING is the shared DirectionalBlock field, and m_5940_ gives UP and DOWN shapes of their
     * own as well as the four horizontal values.
     */
    public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

    public NeonLightVNoneBlock() {
        super(
                BlockBehaviour.Properties.m_284310_()
                        .m_280658_(NoteBlockInstrument.HAT)
                        .m_60918_(SoundType.f_56744_)
                        .m_60913_(1.0F, 10.0F)
                        .m_60953_(
                            s -> (int)(new Object() {
                            // Example: BLOCKSTATE 2 gives 15, BLOCKSTATE 1 gives 0, and BLOCKSTATE
                            // 0 skips both tests and also gives 0, so only state 2 emits light.
                            public int getLightLevel() {
                                if (s.m_61143_(NeonLightVNoneBlock.BLOCKSTATE) == 1)
                                    return 0;
                                if (s.m_61143_(NeonLightVNoneBlock.BLOCKSTATE) == 2)
                                    return 15;
                                return 0;
                            }
                        }.getLightLevel())
                        )
                        .m_60955_()
                        .m_60924_(
                            (bs, br, bp) -> {
                                // Ignores all three arguments and answers false for every state
                                // and position.
                                return false;
                            }
                        )
        );
        // Overrides only FACING, with NORTH, on the state from f_49792_.m_61090_(); BLOCKSTATE
        // keeps the value that state already holds.
        m_49959_(
                (BlockState)((BlockState)this.f_49792_.m_61090_())
                        .m_61124_(FACING, Direction.NORTH)
        );
    }

    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
        return true;
    }

    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 0;
    }

    /**
     * Returns the same Shapes.m_83040_() result for every state, unlike m_5940_, which varies with
     * FACING.
     */
    public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    /**
     * Each facing yields the same layout in a 0 to 16 grid: a 1-wide core 12 long, a 2-wide sleeve
     * around it, and two 2-long end caps that reach the block edges.
     */
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        if (state.m_61143_(NeonLightVNoneBlock.BLOCKSTATE) == 1) {
            return switch (state.m_61143_(FACING)) {
                // NORTH keeps all boxes at z 13 to 16: core from y 2 to 14, with caps at y 0 to 2
                // and y 14 to 16.
                case NORTH -> Shapes.m_83124_(
                        m_49796_(7.5, 2.0, 13.5, 8.5, 14.0, 14.5),
                        m_49796_(7.0, 2.0, 13.0, 9.0, 14.0, 15.0),
                        m_49796_(7.0, 0.0, 13.0, 9.0, 2.0, 16.0),
                        m_49796_(7.0, 14.0, 13.0, 9.0, 16.0, 16.0)
                );
                // EAST moves the same layout to x 0 to 3, keeping the caps at the bottom and top.
                case EAST -> Shapes.m_83124_(
                        m_49796_(1.5, 2.0, 7.5, 2.5, 14.0, 8.5),
                        m_49796_(1.0, 2.0, 7.0, 3.0, 14.0, 9.0),
                        m_49796_(0.0, 0.0, 7.0, 3.0, 2.0, 9.0),
                        m_49796_(0.0, 14.0, 7.0, 3.0, 16.0, 9.0)
                );
                // WEST puts it at x 13 to 16, mirroring EAST.
                case WEST -> Shapes.m_83124_(
                        m_49796_(13.5, 2.0, 7.5, 14.5, 14.0, 8.5),
                        m_49796_(13.0, 2.0, 7.0, 15.0, 14.0, 9.0),
                        m_49796_(13.0, 0.0, 7.0, 16.0, 2.0, 9.0),
                        m_49796_(13.0, 14.0, 7.0, 16.0, 16.0, 9.0)
                );
                // UP lays the fixture along z near the floor: every box stays within y 0 to 3,
                // with caps at z 0 to 2 and z 14 to 16.
                case UP -> Shapes.m_83124_(
                        m_49796_(7.5, 1.5, 2.0, 8.5, 2.5, 14.0),
                        m_49796_(7.0, 1.0, 2.0, 9.0, 3.0, 14.0),
                        m_49796_(7.0, 0.0, 0.0, 9.0, 3.0, 2.0),
                        m_49796_(7.0, 0.0, 14.0, 9.0, 3.0, 16.0)
                );
                // DOWN is UP lifted to y 13 to 16.
                case DOWN -> Shapes.m_83124_(
                        m_49796_(7.5, 13.5, 2.0, 8.5, 14.5, 14.0),
                        m_49796_(7.0, 13.0, 2.0, 9.0, 15.0, 14.0),
                        m_49796_(7.0, 13.0, 14.0, 9.0, 16.0, 16.0),
                        m_49796_(7.0, 13.0, 0.0, 9.0, 16.0, 2.0)
                );
                // Only SOUTH reaches default, since the other five Direction values have cases; it
                // mirrors NORTH onto z 0 to 3.
                default -> Shapes.m_83124_(
                        m_49796_(7.5, 2.0, 1.5, 8.5, 14.0, 2.5),
                        m_49796_(7.0, 2.0, 1.0, 9.0, 14.0, 3.0),
                        m_49796_(7.0, 0.0, 0.0, 9.0, 2.0, 3.0),
                        m_49796_(7.0, 14.0, 0.0, 9.0, 16.0, 3.0)
                );
            };
        }
        // Holds the same boxes as the BLOCKSTATE 1 branch for every facing, so the value 2 changes
        // the light level but not the shape.
        if (state.m_61143_(NeonLightVNoneBlock.BLOCKSTATE) == 2) {
            return switch (state.m_61143_(FACING)) {
                case NORTH -> Shapes.m_83124_(
                        m_49796_(7.5, 2.0, 13.5, 8.5, 14.0, 14.5),
                        m_49796_(7.0, 2.0, 13.0, 9.0, 14.0, 15.0),
                        m_49796_(7.0, 0.0, 13.0, 9.0, 2.0, 16.0),
                        m_49796_(7.0, 14.0, 13.0, 9.0, 16.0, 16.0)
                );
                case EAST -> Shapes.m_83124_(
                        m_49796_(1.5, 2.0, 7.5, 2.5, 14.0, 8.5),
                        m_49796_(1.0, 2.0, 7.0, 3.0, 14.0, 9.0),
                        m_49796_(0.0, 0.0, 7.0, 3.0, 2.0, 9.0),
                        m_49796_(0.0, 14.0, 7.0, 3.0, 16.0, 9.0)
                );
                case WEST -> Shapes.m_83124_(
                        m_49796_(13.5, 2.0, 7.5, 14.5, 14.0, 8.5),
                        m_49796_(13.0, 2.0, 7.0, 15.0, 14.0, 9.0),
                        m_49796_(13.0, 0.0, 7.0, 16.0, 2.0, 9.0),
                        m_49796_(13.0, 14.0, 7.0, 16.0, 16.0, 9.0)
                );
                case UP -> Shapes.m_83124_(
                        m_49796_(7.5, 1.5, 2.0, 8.5, 2.5, 14.0),
                        m_49796_(7.0, 1.0, 2.0, 9.0, 3.0, 14.0),
                        m_49796_(7.0, 0.0, 0.0, 9.0, 3.0, 2.0),
                        m_49796_(7.0, 0.0, 14.0, 9.0, 3.0, 16.0)
                );
                case DOWN -> Shapes.m_83124_(
                        m_49796_(7.5, 13.5, 2.0, 8.5, 14.5, 14.0),
                        m_49796_(7.0, 13.0, 2.0, 9.0, 15.0, 14.0),
                        m_49796_(7.0, 13.0, 14.0, 9.0, 16.0, 16.0),
                        m_49796_(7.0, 13.0, 0.0, 9.0, 16.0, 2.0)
                );
                default -> Shapes.m_83124_(
                        m_49796_(7.5, 2.0, 1.5, 8.5, 14.0, 2.5),
                        m_49796_(7.0, 2.0, 1.0, 9.0, 14.0, 3.0),
                        m_49796_(7.0, 0.0, 0.0, 9.0, 2.0, 3.0),
                        m_49796_(7.0, 14.0, 0.0, 9.0, 16.0, 3.0)
                );
            };
        }
        // Reached for BLOCKSTATE 0 and any other value; the boxes per facing are again identical
        // to the branches above.
        return switch (state.m_61143_(FACING)) {
            case NORTH -> Shapes.m_83124_(
                    m_49796_(7.5, 2.0, 13.5, 8.5, 14.0, 14.5),
                    m_49796_(7.0, 2.0, 13.0, 9.0, 14.0, 15.0),
                    m_49796_(7.0, 0.0, 13.0, 9.0, 2.0, 16.0),
                    m_49796_(7.0, 14.0, 13.0, 9.0, 16.0, 16.0)
            );
            case EAST -> Shapes.m_83124_(
                    m_49796_(1.5, 2.0, 7.5, 2.5, 14.0, 8.5),
                    m_49796_(1.0, 2.0, 7.0, 3.0, 14.0, 9.0),
                    m_49796_(0.0, 0.0, 7.0, 3.0, 2.0, 9.0),
                    m_49796_(0.0, 14.0, 7.0, 3.0, 16.0, 9.0)
            );
            case WEST -> Shapes.m_83124_(
                    m_49796_(13.5, 2.0, 7.5, 14.5, 14.0, 8.5),
                    m_49796_(13.0, 2.0, 7.0, 15.0, 14.0, 9.0),
                    m_49796_(13.0, 0.0, 7.0, 16.0, 2.0, 9.0),
                    m_49796_(13.0, 14.0, 7.0, 16.0, 16.0, 9.0)
            );
            case UP -> Shapes.m_83124_(
                    m_49796_(7.5, 1.5, 2.0, 8.5, 2.5, 14.0),
                    m_49796_(7.0, 1.0, 2.0, 9.0, 3.0, 14.0),
                    m_49796_(7.0, 0.0, 0.0, 9.0, 3.0, 2.0),
                    m_49796_(7.0, 0.0, 14.0, 9.0, 3.0, 16.0)
            );
            case DOWN -> Shapes.m_83124_(
                    m_49796_(7.5, 13.5, 2.0, 8.5, 14.5, 14.0),
                    m_49796_(7.0, 13.0, 2.0, 9.0, 15.0, 14.0),
                    m_49796_(7.0, 13.0, 14.0, 9.0, 16.0, 16.0),
                    m_49796_(7.0, 13.0, 0.0, 9.0, 16.0, 2.0)
            );
            default -> Shapes.m_83124_(
                    m_49796_(7.5, 2.0, 1.5, 8.5, 14.0, 2.5),
                    m_49796_(7.0, 2.0, 1.0, 9.0, 14.0, 3.0),
                    m_49796_(7.0, 0.0, 0.0, 9.0, 2.0, 3.0),
                    m_49796_(7.0, 14.0, 0.0, 9.0, 16.0, 3.0)
            );
        };
    }

    /**
     * Both properties must be registered here, because the constructor and m_5573_ set FACING, and
     * the light function and m_5940_ read BLOCKSTATE.
     */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(
                new Property[]{FACING, BLOCKSTATE}
        );
    }

    /**
     * Takes FACING from context.m_43719_() and keeps BLOCKSTATE as it is in the m_49966_() state.
     */
    public BlockState m_5573_(BlockPlaceContext context) {
        return (BlockState)this.m_49966_()
                .m_61124_(FACING, context.m_43719_());
    }

    /**
     * Replaces FACING with rot.m_55954_ applied to the current facing; BLOCKSTATE is carried over
     * unchanged.
     */
    public BlockState m_6843_(BlockState state, Rotation rot) {
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    /**
     * Passes what mirrorIn.m_54846_ computes from FACING to state.m_60717_, rather than setting
     * FACING itself.
     */
    public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
        return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
    }

    /**
     * Answers true for every side and state.
     */
    @Override
    public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
        return true;
    }

    @Override
    public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
        // Runs the parent logic first, so the world.m_186460_ call and the procedure see the
        // result of that logic.
        super.m_6807_(blockstate, world, pos, oldState, moving);
        world.m_186460_(pos, this, 1);
        // The procedure receives separate x, y and z integers, not the BlockPos.
        NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    @Override
    public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
        super.m_213897_(blockstate, world, pos, random);
        int x = pos.m_123341_(); int y = pos.m_123342_(); int z = pos.m_123343_();
        // If the procedure throws, the m_186460_ call below is not reached.
        NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
        world.m_186460_(pos, this, 1);
    }

    @Override
    public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
        // The super result is discarded; the method answers SUCCESS no matter what the procedure
        // does.
        super.m_6227_(blockstate, world, pos, entity, hand, hit);
        int x = pos.m_123341_(); int y = pos.m_123342_(); int z = pos.m_123343_();
        double hitX = hit.m_82450_().f_82479_;
        double hitY = hit.m_82450_().f_82480_;
        double hitZ = hit.m_82450_().f_82481_;
        Direction direction = hit.m_82434_();
        // Only the world, the block coordinates and the player reach the procedure.
        NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
        return InteractionResult.SUCCESS;
    }

    /**
     * A missing block entity also yields null, because instanceof is false for null.
     */
    public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
        net.minecraft.world.level.block.entity.BlockEntity tileEntity = worldIn.m_7702_(pos);
        return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
    }

    /**
     * Each call builds a new entity from the given position and state.
     */
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new NeonLightVNoneBlockEntity(pos, state);
    }

    @Override
    public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
        // The parent's answer is ignored; the block entity alone decides the returned value.
        super.m_8133_(state, world, pos, eventID, eventParam);
        BlockEntity blockEntity = world.m_7702_(pos);
        // With no block entity at pos the event is reported as unhandled (false).
        return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
    }

    @Override
    public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the block itself changes; a change of FACING or BLOCKSTATE within this
        // block skips the whole body, super call included.
        if (state.m_60734_() != newState.m_60734_()) {
            BlockEntity blockEntity = world.m_7702_(pos);
            // Any other kind of block entity skips both calls below, but the super call still
            // runs.
            if (blockEntity instanceof NeonLightVNoneBlockEntity be) {
                // Hands the block entity to Containers.m_19002_, then calls world.m_46717_ for
                // this position and block, before the parent logic runs.
                Containers.m_19002_(world, pos, be);
                world.m_46717_(pos, this);
            }
            super.m_6810_(state, world, pos, newState, isMoving);
        }
    }

    /**
     * Returns true for every state, alongside m_6782_ below.
     */
    public boolean m_7278_(BlockState blockState) {
        return true;
    }

    /**
     * Gives 0 when the entity at pos is not a NeonLightVNoneBlockEntity, including when there is
     * none; otherwise it returns whatever AbstractContainerMenu.m_38938_ computes from that
     * entity.
     */
    public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
        BlockEntity tileentity = world.m_7702_(pos);
        if (tileentity instanceof NeonLightVNoneBlockEntity be) {
            return AbstractContainerMenu.m_38938_(be);
        }
        return 0;
    }

}
