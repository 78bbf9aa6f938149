/*
 * Defines a light block that faces one of six directions, can hold water, and carries a 0 to 2
 * integer state that sets its light level and, when the shimmer mod is loaded, a coloured point
 * light for each position. Building the block sets the static shimmerload flag, and placement runs
 * the block-added procedure and makes the first request with this block and 1. Each run of
 * m_213897_ calls the update procedure, repeats that request, and on the client adds, refreshes or
 * removes the coloured light kept in the colorlight map. m_6786_, m_7592_ and replacement by
 * another block remove that light from the same map. Right-clicks go to a procedure, while menus,
 * block events and the derived int output go to the attached block entity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightVLightGrayBlockEntity;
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

public class NeonLightVLightGrayBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * BLOCKSTATE takes 0, 1 or 2. Only 2 gives a non-zero light level and a coloured light, 1
	 * removes the coloured light, and 0 leaves any coloured light as it is on each tick.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Holds the coloured lights for every placed copy served by this block object, keyed "x-y-z"
	 * from the integer coordinates, so a block at (10, 64, -3) uses "10-64--3". Removal stores
	 * null under the key instead of deleting it, so a later lookup reads null and a new light is
	 * built. Every read and write below happens inside a synchronized block on this map.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	
	/**
	 * Static, so one value holds for all instances: 1 when the shimmer mod is loaded, 0 otherwise.
	 * It gates all coloured-light work in the tick, removal and explosion methods.
	 */
	public static int shimmerload = 0;
		
	/**
	 * Ignores its event argument. The constructor calls it with null, so shimmerload is set as
	 * soon as a block of this type is built, before any of its ticks read it.
	 */
	public static void execute(@Nullable Event event) {

		
		// Check if the shimmer mod is loaded and set shimmerload accordingly
		if (ModList.get().isLoaded("shimmer")) {
			NeonLightVLightGrayBlock.shimmerload = 1;
		} else {
			NeonLightVLightGrayBlock.shimmerload = 0;
		}

	}
	/**
	 * Constructor for the NeonLightVLightGrayBlock class.
	 * Sets block properties including instrument, sound type, hardness, resistance, light level,
	 * and the default facing and waterlogged state.
	 */
	public NeonLightVLightGrayBlock() {
		// Call the super constructor with block properties
		super(BlockBehaviour.Properties.m_284310_()
				.m_280658_(NoteBlockInstrument.HAT) // Set note block instrument to HAT
				.m_60918_(SoundType.f_56744_) // Set sound type
				.m_60913_(1f, 10f) // Set block hardness (1.0F) and resistance (10.0F)
				.m_60953_(s -> { // Set light level based on block state
					// Local record used only to compute the level for one state. Tracing it: state
					// 1 takes the else branch and returns 0, state 0 fails both tests and reaches
					// the final return 0, and state 2 returns 2.
					record LightLevel(BlockState s) {
						// Method to determine the light level based on the blockstate
						int getLightLevel() {
							if (!(s.m_61143_(BLOCKSTATE) == 1)) { // If blockstate is not 1
								if (s.m_61143_(BLOCKSTATE) == 2) // If blockstate is 2
									return 2; // Light level 2
							} else
								return 0; // Light level 0 for blockstate 1
							return 0; // Default light level 0
						}
					}
					return new LightLevel(s).getLightLevel();
				}).m_60955_() // No occlusion
				.m_60924_((bs, br, bp) -> false)); // Never a redstone conductor
		// The default state sets only FACING and WATERLOGGED, so BLOCKSTATE keeps the value the
		// state definition starts with.
		this.m_49959_((BlockState) (this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH)
				.m_61124_(WATERLOGGED, false));
		execute(null);
	}
	@Override	
    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
        return state.m_60819_().m_76178_(); // Let skylight through unless waterlogged
    }
	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Returns 0 for every state and position.
		return 0;
	}	

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Returns one fixed shape for every state, whatever the facing or BLOCKSTATE.
		return Shapes.m_83040_();
	}

	/**
	 * All three BLOCKSTATE branches build the same shapes, so only FACING changes the outline.
	 * Each shape joins four boxes in the 0 to 16 range: a thin core strip, a wider strip around
	 * it, and a piece at each end. All four lie against the face opposite FACING, so NORTH fills z
	 * 13 to 16, UP fills y 0 to 3 and EAST fills x 0 to 3.
	 */
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		if (state.m_61143_(BLOCKSTATE) == 1) {
			VoxelShape shape;
			switch (state.m_61143_(FACING)) {
			case NORTH:
				shape = Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5),
						m_49796_(7, 2, 13, 9, 14, 15),
						m_49796_(7, 0, 13, 9, 2, 16),
						m_49796_(7, 14, 13, 9, 16, 16)
						);
				break;
			case EAST:
				shape = Shapes.m_83124_(
						m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), 
						m_49796_(1, 2, 7, 3, 14, 9),
						m_49796_(0, 0, 7, 3, 2, 9),
						m_49796_(0, 14, 7, 3, 16, 9)
						);
				break;
			case WEST:
				shape = Shapes.m_83124_(
						m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), 
						m_49796_(13, 2, 7, 15, 14, 9),
						m_49796_(13, 0, 7, 16, 2, 9),
						m_49796_(13, 14, 7, 16, 16, 9)
						);
				break;
			case UP:
				shape = Shapes.m_83124_(
						m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), 
						m_49796_(7, 1, 2, 9, 3, 14),
						m_49796_(7, 0, 0, 9, 3, 2),
						m_49796_(7, 0, 14, 9, 3, 16)
						);
				break;
			case DOWN:
				shape = Shapes.m_83124_(
						m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14),
						m_49796_(7, 13, 2, 9, 15, 14),
						m_49796_(7, 13, 14, 9, 16, 16),
						m_49796_(7, 13, 0, 9, 16, 2)
						);
				break;
			// Only SOUTH is left for the default branch, which puts the shape at z 0 to 3, the
			// mirror of NORTH.
			default:
				shape = Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5),
						m_49796_(7, 2, 1, 9, 14, 3),
						m_49796_(7, 0, 0, 9, 2, 3),
						m_49796_(7, 14, 0, 9, 16, 3)
						);
				break;
			}
			return shape;
		}
		if (state.m_61143_(BLOCKSTATE) == 2) {
			VoxelShape shape;
			switch (state.m_61143_(FACING)) {
			case NORTH:
				shape = Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5),
						m_49796_(7, 2, 13, 9, 14, 15),
						m_49796_(7, 0, 13, 9, 2, 16),
						m_49796_(7, 14, 13, 9, 16, 16)
						);
				break;
			case EAST:
				shape = Shapes.m_83124_(
						m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), 
						m_49796_(1, 2, 7, 3, 14, 9),
						m_49796_(0, 0, 7, 3, 2, 9),
						m_49796_(0, 14, 7, 3, 16, 9)
						);
				break;
			case WEST:
				shape = Shapes.m_83124_(
						m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), 
						m_49796_(13, 2, 7, 15, 14, 9),
						m_49796_(13, 0, 7, 16, 2, 9),
						m_49796_(13, 14, 7, 16, 16, 9)
						);
				break;
			case UP:
				shape = Shapes.m_83124_(
						m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), 
						m_49796_(7, 1, 2, 9, 3, 14),
						m_49796_(7, 0, 0, 9, 3, 2),
						m_49796_(7, 0, 14, 9, 3, 16)
						);
				break;
			case DOWN:
				shape = Shapes.m_83124_(
						m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14),
						m_49796_(7, 13, 2, 9, 15, 14),
						m_49796_(7, 13, 14, 9, 16, 16),
						m_49796_(7, 13, 0, 9, 16, 2)
						);
				break;
			default:
				shape = Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5),
						m_49796_(7, 2, 1, 9, 14, 3),
						m_49796_(7, 0, 0, 9, 2, 3),
						m_49796_(7, 14, 0, 9, 16, 3)
						);
				break;
			}
			return shape;
		}
		// Reached for BLOCKSTATE 0, with the same shapes as the two branches above.
		VoxelShape shape;
		switch (state.m_61143_(FACING)) {
		case NORTH:
			shape = Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5),
					m_49796_(7, 2, 13, 9, 14, 15),
					m_49796_(7, 0, 13, 9, 2, 16),
					m_49796_(7, 14, 13, 9, 16, 16)
					);
			break;
		case EAST:
			shape = Shapes.m_83124_(
					m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), 
					m_49796_(1, 2, 7, 3, 14, 9),
					m_49796_(0, 0, 7, 3, 2, 9),
					m_49796_(0, 14, 7, 3, 16, 9)
					);
			break;
		case WEST:
			shape = Shapes.m_83124_(
					m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), 
					m_49796_(13, 2, 7, 15, 14, 9),
					m_49796_(13, 0, 7, 16, 2, 9),
					m_49796_(13, 14, 7, 16, 16, 9)
					);
			break;
		case UP:
			shape = Shapes.m_83124_(
					m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), 
					m_49796_(7, 1, 2, 9, 3, 14),
					m_49796_(7, 0, 0, 9, 3, 2),
					m_49796_(7, 0, 14, 9, 3, 16)
					);
			break;
		case DOWN:
			shape = Shapes.m_83124_(
					m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14),
					m_49796_(7, 13, 2, 9, 15, 14),
					m_49796_(7, 13, 14, 9, 16, 16),
					m_49796_(7, 13, 0, 9, 16, 2)
					);
			break;
		default:
			shape = Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5),
					m_49796_(7, 2, 1, 9, 14, 3),
					m_49796_(7, 0, 0, 9, 2, 3),
					m_49796_(7, 14, 0, 9, 16, 3)
					);
			break;
		}
		return shape;
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// All three properties must be listed here for the state reads and writes of FACING,
		// WATERLOGGED and BLOCKSTATE elsewhere in this class to work.
		builder.m_61104_(FACING, WATERLOGGED,BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// flag is true when the fluid type at the placement position is the same fluid that
		// m_5888_ reports for a waterlogged block, so a block placed into that fluid starts
		// waterlogged.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		// FACING comes from context.m_43719_() and in turn picks the shape in m_5940_. BLOCKSTATE
		// keeps its default.
		return (BlockState) this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, flag);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Rotation maps only the FACING value, and WATERLOGGED and BLOCKSTATE carry over
		// unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// A waterlogged state reports f_76193_ through m_76068_(false). Otherwise the parent's
		// fluid state is used.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	/**
	 * Update the block state when there are updates on neighboring blocks.
	 * Schedules a water tick if the block is waterlogged.
	 */
	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world,
			BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

    
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		// Returns true for every state and side.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// m_213897_ makes this same request with this block and 1 on every run, so the request
		// made here on placement is the first of that chain.
		world.m_186460_(pos, this, 1);
		// The procedure gets only the integer coordinates, not the state.
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(),pos.m_123342_(),pos.m_123343_());
	}


	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		
		// The update procedure runs on every call, before the coloured-light code and whether or
		// not shimmer is loaded.
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		world.m_186460_(pos, this, 1);
		
		// FMLEnvironment.dist is the physical side, so this also runs for the integrated server
		// inside a client, but never on a dedicated server.
		if (NeonLightVLightGrayBlock.shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// The key is rebuilt the same way at each use and must match the format described on
			// colorlight.
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					// The light sits at the block centre, so position (10, 64, -3) gives (10.5,
					// 64.5, -2.5).
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(),
							(float) lightPos.m_7094_());
					int Color = 0xFFADADAD;
					float radius = (float) 5;
					// The result is checked for null before update(), but a null is still stored,
					// so the next tick in state 2 tries to add the light again.
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) ((ColorPointLight) currentColorLight).update();
					this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), (ColorPointLight) currentColorLight);
				} else {
					(currentColorLight).update();
				}
			} else if (blockstate.m_61143_(BLOCKSTATE) == 1) {
				// In state 1, an existing light is removed and its entry cleared. State 0 matches
				// neither branch, so a light left from state 2 stays.
				if (currentColorLight != null) {
					(currentColorLight).remove();
					this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
				
			}
		}

	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Everything here, the parent call included, runs only when shimmerload is 1, and
		// otherwise this method does nothing. The light for the position is removed and its entry
		// set to null.
		if (NeonLightVLightGrayBlock.shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			if (currentColorLight != null) {
				(currentColorLight).remove();
				this.colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z),null);
			}
		}		
	}


	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Follows the same pattern as m_6786_: the parent call and the light removal both run only
		// when shimmer is loaded.
		if (NeonLightVLightGrayBlock.shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			if (currentColorLight != null) {
				(currentColorLight).remove();
				this.colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z),null);
			}
		}
	

	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos,
			Player entity, InteractionHand hand, BlockHitResult hit) {
		// The parent result is discarded. After running the right-click procedure with the player,
		// this method returns SUCCESS in every case.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
        double hitZ = hit.m_82450_().f_82481_;
        Direction direction = hit.m_82434_();
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Returns the block entity only when it is a MenuProvider, and null otherwise, including
		// when no block entity exists at pos.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed block gets its own NeonLightVLightGrayBlockEntity, which the menu, event and
		// output methods below look up by position.
		return new NeonLightVLightGrayBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		// The parent result is ignored. The answer comes from the block entity's m_7531_, or false
		// when there is no block entity at pos.
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block type changes. A change of state alone, such as BLOCKSTATE going
		// from 1 to 2, skips all of this, including the parent call.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightVLightGrayBlockEntity be) {
				// Containers.m_19002_ gets the block entity found above, before the parent call at
				// the end of this branch.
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
		// Returns true for every state, paired with the value m_6782_ computes below.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// The value comes from the block entity through AbstractContainerMenu.m_38938_, and is 0
		// when the entity at pos is missing or of another type.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightVLightGrayBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
