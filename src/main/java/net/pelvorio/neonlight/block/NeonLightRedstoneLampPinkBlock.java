/*
 * Defines a facing block with a three-valued BLOCKSTATE property and its own block entity.
 * Placement, ticks and right-clicks are handed to shared procedures, and BLOCKSTATE drives an
 * optional Shimmer coloured point light. Placement runs the added-procedure and passes 15 to
 * m_186460_. Each m_213897_ pass runs the tick procedure, repeats m_186460_ with 1 and, on the
 * client, matches the light to the state. Lights sit in the colorlight map, every add, refresh or
 * removal holds that map's lock, and the static shimmerload flag, set by execute, gates all light
 * handling.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampPinkBlockEntity;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.joml.Vector3f;

public class NeonLightRedstoneLampPinkBlock extends Block implements EntityBlock {
	/**
	 * Holds 0 to 2: in m_213897_ a value of 2 adds or refreshes the coloured light, 1 removes it
	 * and 0 leaves the light as it is.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	// Shimmer lights keyed by "x-y-z" block position
	public Map<String, ColorPointLight> colorlight = new HashMap<>();

    public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
    // 1 when the Shimmer mod is loaded, otherwise 0
    public static int shimmerload;

    /**
     * Rewrites the static flag on each call, so it is shared by every instance and holds the last
     * result; the event argument is ignored and may be null.
     */
    public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		}else {
			shimmerload = 0;
		}
    }

    public NeonLightRedstoneLampPinkBlock() {
        // The state lambda maps BLOCKSTATE 2 to 7 and both 0 and 1 to 0; for example, a lamp in
        // state 1 yields 0.
        super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s -> s.m_61143_(BLOCKSTATE) == 1 ? 0 : s.m_61143_(BLOCKSTATE) == 2 ? 7 : 0).m_60955_()
        .m_60924_((bs, br, bp) -> false));
        // New states default to NORTH until m_5573_ picks the facing from the placement context.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
        {
            // Run from the constructor so that shimmerload is set before any tick or removal code
            // reads it.
            execute(null);
        }
    }

    @Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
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

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Every branch builds the same 0 to 16 box on all axes, so the shape is a full cube
        // whatever BLOCKSTATE or FACING holds.
        if (state.m_61143_(BLOCKSTATE) == 1) {
            return switch (state.m_61143_(FACING)) {
                default -> m_49796_(0, 0, 0, 16, 16, 16);
                case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
                case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
                case UP -> m_49796_(0, 0, 0, 16, 16, 16);
                case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
            };
        }
        if (state.m_61143_(BLOCKSTATE) == 2) {
            return switch (state.m_61143_(FACING)) {
                default -> m_49796_(0, 0, 0, 16, 16, 16);
                case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
                case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
                case UP -> m_49796_(0, 0, 0, 16, 16, 16);
                case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
            };
        }
        return switch (state.m_61143_(FACING)) {
            default -> m_49796_(0, 0, 0, 16, 16, 16);
            case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
            case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
            case UP -> m_49796_(0, 0, 0, 16, 16, 16);
            case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
        };
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, BLOCKSTATE);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Only FACING is set from the context; BLOCKSTATE keeps its value from the default state.
        return this.m_49966_().m_61124_(FACING, context.m_43719_());
    }

    @Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Turns the stored facing by the given rotation and leaves BLOCKSTATE unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}
    @Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring is expressed as the rotation that the mirror gives for the current facing.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

    @Override
    public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
        return true;
    }

    @Override
    public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
        super.m_6807_(blockstate, world, pos, oldState, moving);
        // Starts the scheduling chain that m_213897_ keeps going with its own call using 1.
        world.m_186460_(pos, this, 15);
        NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    @Override
    public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
        super.m_213897_(blockstate, world, pos, random);
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
        // Re-issued on every pass before the light work, so the chain continues even when Shimmer
        // is absent or the code runs on the server.
        world.m_186460_(pos, this, 1);
        // Light objects are only touched when Shimmer was detected and the physical side is the
        // client.
        if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
            // The key joins the coordinates with hyphens, so a lamp at (1, -2, 3) uses "1--2-3".
            ColorPointLight currentColorLight = (ColorPointLight) colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
                    // Centres the light in the block: a lamp at (10, 64, -3) puts it at (10.5,
                    // 64.5, -2.5).
                    Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
                    Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = 0xFFF55FE1;
					float radius = (float) 3;
                    currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f,Color,radius);
					// The result is stored even when addLight returns null; a null entry reads
					// back as null, so the next pass in state 2 tries to add the light again.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else {
				if (blockstate.m_61143_(BLOCKSTATE) == 1) {
					if (currentColorLight != null) {
						currentColorLight.remove();
						// The key is kept with a null value, which the state-2 branch treats like
						// a missing light and recreates.
						colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
					}
				}
			}
        }
    }

    @Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// The super call and the light removal both run only while shimmerload is 1.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = (ColorPointLight) colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
            }
        }
	}
    @Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same removal as m_6786_, but triggered by an explosion; again nothing, including the
		// super call, runs unless shimmerload is 1.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = (ColorPointLight) colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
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
        // The block passes its coordinates and the player to the procedure and reports SUCCESS
        // whatever the procedure does; the hit position and face read above are not passed on.
        NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
        return InteractionResult.SUCCESS;
    }

    @Override
    public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
        BlockEntity tileEntity = worldIn.m_7702_(pos);
        // Only a block entity that implements MenuProvider is returned; otherwise there is no
        // menu.
        return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new NeonLightRedstoneLampPinkBlockEntity(pos, state);
    }

    @Override
    public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
        super.m_8133_(state, world, pos, eventID, eventParam);
        BlockEntity blockEntity = world.m_7702_(pos);
        // Forwards the event id and parameter to the block entity and returns false when the
        // position has none.
        return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
    }

    @Override
    public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the block itself changes, so a BLOCKSTATE or FACING change in place keeps
        // the light, the block entity and its contents.
        if (state.m_60734_() != newState.m_60734_()) {
            // The same clean-up as breaking the block: its coloured light goes.
            m_6786_(world, pos, state);
            BlockEntity blockEntity = world.m_7702_(pos);
            if (blockEntity instanceof NeonLightRedstoneLampPinkBlockEntity be) {
                // Only entities of this lamp's own type are passed on here, and neighbours are
                // updated after that.
                Containers.m_19002_(world, pos, be);
                world.m_46717_(pos, this);
            }
            // The parent method is reached only inside this branch, so same-block state changes
            // skip it.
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
        // Delegates the reading to AbstractContainerMenu for this lamp's block entity and gives 0
        // when none is present.
        if (tileentity instanceof NeonLightRedstoneLampPinkBlockEntity be)
            return AbstractContainerMenu.m_38938_(be);
        else
            return 0;
    }
}
