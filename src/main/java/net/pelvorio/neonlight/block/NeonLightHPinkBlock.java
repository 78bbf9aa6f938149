/*
 * A directional, waterloggable block with a block entity, whose integer BLOCKSTATE (0 to 2) sets
 * its light level and, when the shimmer mod is loaded, decides whether a coloured point light sits
 * at its centre on the client. Placement and every m_213897_ run both call m_186460_(pos, this, 1)
 * on the level, and each m_213897_ run also calls the shared tick procedure and then syncs the
 * coloured light. Lights live in a per-block map keyed by "x-y-z", and every access to it holds
 * the map's lock. The destroy, explosion and replacement paths remove the stored light and null
 * its entry. Right-clicks, menus, block events and the m_6782_ value all go through the procedure
 * or the block entity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightHPinkBlockEntity;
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
import net.minecraft.world.level.block.state.properties.Property;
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

public class NeonLightHPinkBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * An integer property named "blockstate" with bounds 0 and 2. Other code only tests for 1 and
	 * 2, so 0 falls through to their final branches.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * One Block object serves every placed copy, so this map holds lights for all positions at
	 * once. A block at (10, 64, -3) uses the key "10-64--3". An entry can be null after removal,
	 * and get returns null for a missing key as well, so the tick code treats both cases alike.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * Static and shared by all instances: 1 when a mod with id "shimmer" is loaded, otherwise 0.
	 * Every light path checks it before touching the light API.
	 */
	public static int shimmerload = 0;
	/**
	 * The event argument is never read; the constructor passes null.
	 */
	public static void execute(@Nullable Event event) {
		if(ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}
	public NeonLightHPinkBlock() {
		// The light lambda gives 0 for state 1, 7 for state 2 and 0 for anything else, so only
		// state 2 emits light.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1.0f, 10.0f).m_60953_(s -> (s.m_61143_(BLOCKSTATE) == 1 ? 0 : (s.m_61143_(BLOCKSTATE) == 2 ? 7 : 0))).m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state fixes FACING to NORTH and WATERLOGGED to false, and leaves BLOCKSTATE
		// as the builder gives it.
		this.m_49959_((this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));
		// Running execute here means shimmerload is set before any instance can reach the tick or
		// cleanup code.
		execute(null);
	}
	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return state.m_60819_().m_76178_();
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
		// All three branches build the same four boxes for each facing, so the shape depends only
		// on FACING, whatever BLOCKSTATE holds.
		if ((state.m_61143_(BLOCKSTATE)).intValue() == 1) {
        	return switch (state.m_61143_(FACING)) {
    			case NORTH -> Shapes.m_83124_(m_49796_(2.0, 7.5, 13.5, 14.0, 8.5, 14.5), m_49796_(2.0, 7.0, 13.0, 14.0, 9.0, 15.0), m_49796_(14.0, 7.0, 13.0, 16.0, 9.0, 16.0), m_49796_(0.0, 7.0, 13.0, 2.0, 9.0, 16.0));
    			case EAST -> Shapes.m_83124_(m_49796_(1.5, 7.5, 2.0, 2.5, 8.5, 14.0), m_49796_(1.0, 7.0, 2.0, 3.0, 9.0, 14.0), m_49796_(0.0, 7.0, 14.0, 3.0, 9.0, 16.0), m_49796_(0.0, 7.0, 0.0, 3.0, 9.0, 2.0));
    			case WEST -> Shapes.m_83124_(m_49796_(13.5, 7.5, 2.0, 14.5, 8.5, 14.0), m_49796_(13.0, 7.0, 2.0, 15.0, 9.0, 14.0), m_49796_(13.0, 7.0, 0.0, 16.0, 9.0, 2.0), m_49796_(13.0, 7.0, 14.0, 16.0, 9.0, 16.0));
    			case UP -> Shapes.m_83124_(m_49796_(2.0, 1.5, 7.5, 14.0, 2.5, 8.5), m_49796_(2.0, 1.0, 7.0, 14.0, 3.0, 9.0), m_49796_(14.0, 0.0, 7.0, 16.0, 3.0, 9.0), m_49796_(0.0, 0.0, 7.0, 2.0, 3.0, 9.0));
    			case DOWN -> Shapes.m_83124_(m_49796_(2.0, 13.5, 7.5, 14.0, 14.5, 8.5), m_49796_(2.0, 13.0, 7.0, 14.0, 15.0, 9.0), m_49796_(14.0, 13.0, 7.0, 16.0, 16.0, 9.0), m_49796_(0.0, 13.0, 7.0, 2.0, 16.0, 9.0));
    			// The cases above name five directions, so default handles SOUTH, the one value
    			// left.
    			default -> Shapes.m_83124_(m_49796_(2.0, 7.5, 1.5, 14.0, 8.5, 2.5), m_49796_(2.0, 7.0, 1.0, 14.0, 9.0, 3.0), m_49796_(0.0, 7.0, 0.0, 2.0, 9.0, 3.0), m_49796_(14.0, 7.0, 0.0, 16.0, 9.0, 3.0));
        	};
		} else {
			if ((state.m_61143_(BLOCKSTATE)).intValue() == 2) {
        		return switch (state.m_61143_(FACING)) {
    				case NORTH -> Shapes.m_83124_(m_49796_(2.0, 7.5, 13.5, 14.0, 8.5, 14.5), m_49796_(2.0, 7.0, 13.0, 14.0, 9.0, 15.0), m_49796_(14.0, 7.0, 13.0, 16.0, 9.0, 16.0), m_49796_(0.0, 7.0, 13.0, 2.0, 9.0, 16.0));
    				case EAST -> Shapes.m_83124_(m_49796_(1.5, 7.5, 2.0, 2.5, 8.5, 14.0), m_49796_(1.0, 7.0, 2.0, 3.0, 9.0, 14.0), m_49796_(0.0, 7.0, 14.0, 3.0, 9.0, 16.0), m_49796_(0.0, 7.0, 0.0, 3.0, 9.0, 2.0));
    				case WEST -> Shapes.m_83124_(m_49796_(13.5, 7.5, 2.0, 14.5, 8.5, 14.0), m_49796_(13.0, 7.0, 2.0, 15.0, 9.0, 14.0), m_49796_(13.0, 7.0, 0.0, 16.0, 9.0, 2.0), m_49796_(13.0, 7.0, 14.0, 16.0, 9.0, 16.0));
    				case UP -> Shapes.m_83124_(m_49796_(2.0, 1.5, 7.5, 14.0, 2.5, 8.5), m_49796_(2.0, 1.0, 7.0, 14.0, 3.0, 9.0), m_49796_(14.0, 0.0, 7.0, 16.0, 3.0, 9.0), m_49796_(0.0, 0.0, 7.0, 2.0, 3.0, 9.0));
    				case DOWN -> Shapes.m_83124_(m_49796_(2.0, 13.5, 7.5, 14.0, 14.5, 8.5), m_49796_(2.0, 13.0, 7.0, 14.0, 15.0, 9.0), m_49796_(14.0, 13.0, 7.0, 16.0, 16.0, 9.0), m_49796_(0.0, 13.0, 7.0, 2.0, 16.0, 9.0));
    				default -> Shapes.m_83124_(m_49796_(2.0, 7.5, 1.5, 14.0, 8.5, 2.5), m_49796_(2.0, 7.0, 1.0, 14.0, 9.0, 3.0), m_49796_(0.0, 7.0, 0.0, 2.0, 9.0, 3.0), m_49796_(14.0, 7.0, 0.0, 16.0, 9.0, 3.0));
        		};
			} else {
        		return switch (state.m_61143_(FACING)) {
    				case NORTH -> Shapes.m_83124_(m_49796_(2.0, 7.5, 13.5, 14.0, 8.5, 14.5), m_49796_(2.0, 7.0, 13.0, 14.0, 9.0, 15.0), m_49796_(14.0, 7.0, 13.0, 16.0, 9.0, 16.0), m_49796_(0.0, 7.0, 13.0, 2.0, 9.0, 16.0));
    				case EAST -> Shapes.m_83124_(m_49796_(1.5, 7.5, 2.0, 2.5, 8.5, 14.0), m_49796_(1.0, 7.0, 2.0, 3.0, 9.0, 14.0), m_49796_(0.0, 7.0, 14.0, 3.0, 9.0, 16.0), m_49796_(0.0, 7.0, 0.0, 3.0, 9.0, 2.0));
    				case WEST -> Shapes.m_83124_(m_49796_(13.5, 7.5, 2.0, 14.5, 8.5, 14.0), m_49796_(13.0, 7.0, 2.0, 15.0, 9.0, 14.0), m_49796_(13.0, 7.0, 0.0, 16.0, 9.0, 2.0), m_49796_(13.0, 7.0, 14.0, 16.0, 9.0, 16.0));
    				case UP -> Shapes.m_83124_(m_49796_(2.0, 1.5, 7.5, 14.0, 2.5, 8.5), m_49796_(2.0, 1.0, 7.0, 14.0, 3.0, 9.0), m_49796_(14.0, 0.0, 7.0, 16.0, 3.0, 9.0), m_49796_(0.0, 0.0, 7.0, 2.0, 3.0, 9.0));
    				case DOWN -> Shapes.m_83124_(m_49796_(2.0, 13.5, 7.5, 14.0, 14.5, 8.5), m_49796_(2.0, 13.0, 7.0, 14.0, 15.0, 9.0), m_49796_(14.0, 13.0, 7.0, 16.0, 16.0, 9.0), m_49796_(0.0, 13.0, 7.0, 2.0, 16.0, 9.0));
    				default -> Shapes.m_83124_(m_49796_(2.0, 7.5, 1.5, 14.0, 8.5, 2.5), m_49796_(2.0, 7.0, 1.0, 14.0, 9.0, 3.0), m_49796_(0.0, 7.0, 0.0, 2.0, 9.0, 3.0), m_49796_(14.0, 7.0, 0.0, 16.0, 9.0, 3.0));
        		};
			}
		}
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// All three properties must be registered here, or setting them on states in the
		// constructor and at placement would fail.
		builder.m_61104_(FACING, WATERLOGGED, BLOCKSTATE);
	}

	public BlockState m_5573_(BlockPlaceContext context) {
		// The flag is true only when the fluid at the target position is exactly Fluids.f_76193_.
		// Any other fluid, or none, leaves the block dry.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		// FACING comes from the context's m_43719_ value, so it follows the face that was clicked
		// rather than the player's heading.
		return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, flag);
	}

	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring goes through state.m_60717_ with the value the mirror maps from the current
		// facing, so only FACING changes.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// A waterlogged state reports the f_76193_ fluid state with a false argument; a dry one
		// defers to the parent.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world,
			BlockPos currentPos, BlockPos facingPos) {
		// The fluid call happens only for waterlogged states, and before the parent's neighbour
		// handling.
		if (state.m_61143_(WATERLOGGED)) {
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// This call and the matching one at the end of m_213897_ pass the same position, block and
		// value 1.
		world.m_186460_(pos, this, 1);
		// The procedure receives bare integer coordinates rather than the BlockPos.
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		world.m_186460_(pos, this, 1);
			if(shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
				// The key is rebuilt from the same three coordinates each time, so it matches the
				// keys written in the cleanup methods.
				ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
				// State 2 creates a light when none is stored, or updates the stored one. State 1
				// removes a stored light. State 0 does neither, so any light already there stays.
				if(blockstate.m_61143_(BLOCKSTATE) == 2) {
					if(currentColorLight == null){
						// The light sits at the block centre: the corner (10, 64, -3) gives (10.5,
						// 64.5, -2.5).
						Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
						Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(),(float) lightPos.m_7098_(),(float) lightPos.m_7094_());
						int Color = 0xfff55fe1;
						float radius = 5.0f;
						currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f,Color,radius);
						// Because of this guard, a null from addLight is stored as is, and the
						// next run finds no light and calls addLight again.
						if (currentColorLight != null) currentColorLight.update();
						colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),currentColorLight);
					} else {
						currentColorLight.update();
					}
				} else if (blockstate.m_61143_(BLOCKSTATE) == 1 && currentColorLight != null) {
					currentColorLight.remove();
					// The entry is set to null rather than removed, so the key stays in the map.
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),null);
				}
			}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Unlike the tick path, this checks only shimmerload, not the distribution, before taking
		// the lock.
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if(currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// The explosion path repeats the destroy cleanup under the same lock, using the same key.
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if(currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The parent's result is ignored; this method returns SUCCESS after the procedure runs.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		// The procedure receives the coordinates and the clicking player.
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

    public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
        BlockEntity tileEntity = worldIn.m_7702_(pos);
        // Returns null when there is no block entity at the position or it is not a MenuProvider.
        return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
    }

	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed copy gets its own NeonLightHPinkBlockEntity at the given position and state.
		return new NeonLightHPinkBlockEntity(pos, state);
	}

    @Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// The parent's result is discarded. The answer is false without a block entity, and
		// otherwise whatever the block entity returns for the event id and parameter.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block type changes, so a change of BLOCKSTATE or FACING within this
		// block keeps the block entity and any light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightHPinkBlockEntity be) {
				// The block entity is handed to Containers.m_19002_, and then world.m_46717_ is
				// called for this position and block.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			// The parent runs last, after the block entity and light have been handled.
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
		// Gives 0 when the block entity is missing or of another type. Otherwise the value comes
		// from AbstractContainerMenu.m_38938_ applied to the block entity.
		if (tileentity instanceof NeonLightHPinkBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
