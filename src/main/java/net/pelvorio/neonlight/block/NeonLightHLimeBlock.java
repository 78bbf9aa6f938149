/*
 * Defines a wall-mountable, waterloggable block whose integer BLOCKSTATE (0 to 2) controls a
 * coloured point light from the Shimmer library when that mod is loaded. m_6807_ runs a placement
 * procedure and makes a repeating call that leads to m_213897_. Each m_213897_ run calls a tick
 * procedure, repeats that call, and on the client adds, updates or removes the light at this
 * position. The lights live in the colorlight map, keyed by an "x-y-z" string and accessed under
 * synchronized blocks. Breaking, exploding or replacing the block drops the light. Right-clicks,
 * menus, block events and the value from m_6782_ are handed to procedures or to
 * NeonLightHLimeBlockEntity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightHLimeBlockEntity;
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

public class NeonLightHLimeBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * BLOCKSTATE spans 0 to 2; m_213897_ creates or updates the light for 2, removes it for 1, and
	 * leaves it as it is for 0.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * One map on this block object holds an entry for every position whose light has been created.
	 * A cleared light stays as a null value rather than being removed, and get returns null either
	 * way, so both read as having no light.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * Static, so every instance shares it; 1 means the "shimmer" mod is loaded, and the light code
	 * in m_213897_, m_6786_ and m_7592_ runs only then.
	 */
	public static int shimmerload = 0;

	public NeonLightHLimeBlock() {
		// The lambda passed to m_60953_ yields 7 only when BLOCKSTATE is 2, and 0 for both 0 and
		// 1.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s -> s.m_61143_(BLOCKSTATE) == 1 ? 0 : s.m_61143_(BLOCKSTATE) == 2 ? 7 : 0).m_60955_()
				.m_60924_((bs, br, bp) -> false));
		// FACING starts at NORTH and WATERLOGGED at false; m_5573_ replaces both when the block is
		// placed.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));
		// Refreshes the shared shimmerload flag as each instance is built, so it is set before any
		// tick reads it.
		execute(null);
	}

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

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// The answer comes from the fluid state object, and m_5888_ builds that from WATERLOGGED.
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

	/**
	 * Each BLOCKSTATE branch returns the same boxes, so the shape depends only on FACING. Each
	 * case joins four boxes, and because Direction has six values and five are listed, default
	 * covers SOUTH.
	 */
	@Override
	public VoxelShape m_5940_(BlockState blockstate, BlockGetter world, BlockPos pos, CollisionContext context) {
		if (blockstate.m_61143_(BLOCKSTATE) == 1) {
			return switch (blockstate.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5), m_49796_(2, 7, 13, 14, 9, 15), m_49796_(14, 7, 13, 16, 9, 16), m_49796_(0, 7, 13, 2, 9, 16));
			case EAST -> Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14), m_49796_(1, 7, 2, 3, 9, 14), m_49796_(0, 7, 14, 3, 9, 16), m_49796_(0, 7, 0, 3, 9, 2));
			case WEST -> Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14), m_49796_(13, 7, 2, 15, 9, 14), m_49796_(13, 7, 0, 16, 9, 2), m_49796_(13, 7, 14, 16, 9, 16));
			case UP -> Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5), m_49796_(2, 1, 7, 14, 3, 9), m_49796_(14, 0, 7, 16, 3, 9), m_49796_(0, 0, 7, 2, 3, 9));
			case DOWN -> Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5), m_49796_(2, 13, 7, 14, 15, 9), m_49796_(14, 13, 7, 16, 16, 9), m_49796_(0, 13, 7, 2, 16, 9));
			default -> Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5), m_49796_(2, 7, 1, 14, 9, 3), m_49796_(0, 7, 0, 2, 9, 3), m_49796_(14, 7, 0, 16, 9, 3));
			};
		} else if (blockstate.m_61143_(BLOCKSTATE) == 2) {
			return switch (blockstate.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5), m_49796_(2, 7, 13, 14, 9, 15), m_49796_(14, 7, 13, 16, 9, 16), m_49796_(0, 7, 13, 2, 9, 16));
			case EAST -> Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14), m_49796_(1, 7, 2, 3, 9, 14), m_49796_(0, 7, 14, 3, 9, 16), m_49796_(0, 7, 0, 3, 9, 2));
			case WEST -> Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14), m_49796_(13, 7, 2, 15, 9, 14), m_49796_(13, 7, 0, 16, 9, 2), m_49796_(13, 7, 14, 16, 9, 16));
			case UP -> Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5), m_49796_(2, 1, 7, 14, 3, 9), m_49796_(14, 0, 7, 16, 3, 9), m_49796_(0, 0, 7, 2, 3, 9));
			case DOWN -> Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5), m_49796_(2, 13, 7, 14, 15, 9), m_49796_(14, 13, 7, 16, 16, 9), m_49796_(0, 13, 7, 2, 16, 9));
			default -> Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5), m_49796_(2, 7, 1, 14, 9, 3), m_49796_(0, 7, 0, 2, 9, 3), m_49796_(14, 7, 0, 16, 9, 3));
			};
		} else {
			return switch (blockstate.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5), m_49796_(2, 7, 13, 14, 9, 15), m_49796_(14, 7, 13, 16, 9, 16), m_49796_(0, 7, 13, 2, 9, 16));
			case EAST -> Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14), m_49796_(1, 7, 2, 3, 9, 14), m_49796_(0, 7, 14, 3, 9, 16), m_49796_(0, 7, 0, 3, 9, 2));
			case WEST -> Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14), m_49796_(13, 7, 2, 15, 9, 14), m_49796_(13, 7, 0, 16, 9, 2), m_49796_(13, 7, 14, 16, 9, 16));
			case UP -> Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5), m_49796_(2, 1, 7, 14, 3, 9), m_49796_(14, 0, 7, 16, 3, 9), m_49796_(0, 0, 7, 2, 3, 9));
			case DOWN -> Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5), m_49796_(2, 13, 7, 14, 15, 9), m_49796_(14, 13, 7, 16, 16, 9), m_49796_(0, 13, 7, 2, 16, 9));
			default -> Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5), m_49796_(2, 7, 1, 14, 9, 3), m_49796_(0, 7, 0, 2, 9, 3), m_49796_(14, 7, 0, 16, 9, 3));
			};
		}
	}
	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// All three properties must be listed here, because the other methods read or set each of
		// them on this block's states.
		builder.m_61104_(FACING,WATERLOGGED,BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// flag is true only when the fluid already at the placement position is Fluids.f_76193_,
		// so placing into that fluid gives a waterlogged state.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		// FACING comes from the placement context, and BLOCKSTATE keeps its value from the default
		// state.
		return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, flag);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// The mirror is turned into a value from FACING through m_54846_, and that value is
		// applied to the whole state.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// A waterlogged state reports the f_76193_ fluid; any other state defers to the parent
		// class.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			// Only waterlogged states make this call, passing the fluid and its m_6718_ value for
			// this world.
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		// Returns true for every side, including a null side.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Makes the same call with pos, this and 1 that m_213897_ repeats, so m_213897_ starts
		// running from here on.
		world.m_186460_(pos, this, 1);
		// The procedure receives the position as three separate ints, not as a BlockPos.
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// The procedure runs before the light code, so any BLOCKSTATE change it makes shows up in
		// the world's state and not in this method's blockstate argument.
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
			// Repeating the call from m_6807_ here is what lets m_213897_ run again; without it
			// the light sync would happen only once.
			world.m_186460_(pos, this, 1);
			// Light handling needs both the Shimmer mod and the client distribution; the lock
			// keeps the map's get and put calls in one step against m_6786_ and m_7592_.
			if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
				// Example: a block at (10, 64, -3) uses the key "10-64--3"; m_6786_ and m_7592_
				// build the same key to find it.
				ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
				
				if (blockstate.m_61143_(BLOCKSTATE) == 2) {
					if (currentColorLight == null) { //if not in map, put at position and make sure that is also in the light manager
						// The light sits at the block's centre, so (10, 64, -3) becomes (10.5,
						// 64.5, -2.5).
						Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
						Vector3f lightPosVector3f = new Vector3f((float)lightPos.m_7096_(), (float)lightPos.m_7098_(), (float)lightPos.m_7094_());
						
						int Color = 0xFF00FF00;
						float radius = 5.0F;
						  
						// addLight may return null; the light is updated only when it isn't null,
						// but the result is stored under the key either way.
						currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
						if (currentColorLight != null) currentColorLight.update();  // Update the newly added light
						  
						colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
					} else {
						currentColorLight.update();  // Update the existing light
			        }
			    } else if(blockstate.m_61143_(BLOCKSTATE) == 1) {
			        if (currentColorLight != null) {
			            currentColorLight.remove();  // Turn off the light
			            colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);  // Clear the light's map entry
			        }
				}
			}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Only the light cleanup needs the lock; m_6810_ also calls this method, so replacing the
		// block follows the same path.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			
			// If m_213897_ never created a light here, get returns null and nothing is removed.
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
				        
			if (currentColorLight != null) {
				currentColorLight.remove();  // Turn off the light
			    colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);  // Clear the light's map entry
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);

			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			// Same key lookup and cleanup as m_6786_, run when an explosion destroys the block.
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
				        
			if (currentColorLight != null) {
				currentColorLight.remove();  // Turn off the light
			    colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);  // Clear the light's map entry
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The parent class's result is discarded, and this method returns SUCCESS whatever the
		// procedure does.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		// Only the world, the position and the player go to the procedure; the hit values read
		// above are not passed on.
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Returns null when the position holds no block entity or one that doesn't implement
		// MenuProvider.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightHLimeBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// The event is forwarded to the block entity; with no entity there, it returns false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// The cleanup runs only when m_60734_ differs between the old and new state.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			// The calls to Containers and m_46717_ happen only when the entity is this block's own
			// type.
			if (blockEntity instanceof NeonLightHLimeBlockEntity be) {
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
		BlockEntity tileentity = world.m_7702_(pos);
		// The value comes from the block entity through AbstractContainerMenu.m_38938_, and any
		// other entity or none gives 0.
		if (tileentity instanceof NeonLightHLimeBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
