/*
 * Defines a block with a block entity, a FACING direction, a WATERLOGGED flag and a BLOCKSTATE
 * value from 0 to 2, whose outline depends only on FACING. Both m_6807_ and m_213897_ pass the
 * block's coordinates to NeonLight procedures and then call m_186460_(pos, this, 1) again.
 * m_213897_ also manages a Shimmer coloured point light per position in the colorlight map, keyed
 * by "x-y-z". The break, explosion and replace paths remove that light. All light work is guarded
 * by shimmerload and done under a lock on colorlight.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightVBlackBlockEntity;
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

public class NeonLightVBlackBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * Only value 2 keeps a coloured light in m_213897_, value 1 removes it, and value 0 leaves any
	 * existing light as it is.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * This is an instance map, so every position using this Block object shares it. Keys join the
	 * coordinates with "-", so (10, 64, -3) becomes "10-64--3". A removed light stays in the map
	 * as a null value rather than being deleted.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * Is 1 when the "shimmer" mod is loaded and 0 otherwise. Every Shimmer branch below tests it.
	 */
	public static int shimmerload=0;
	/**
	 * Ignores its event argument, so the constructor can call it with null. Each call re-reads the
	 * mod list and overwrites the static flag for all instances.
	 */
	public static void execute(@javax.annotation.Nullable Event event) {
		if (ModList.get().isLoaded("shimmer"))
		{shimmerload=1;}else{shimmerload=0;}
	}


	public NeonLightVBlackBlock() {
		// The lambda yields 2 only when BLOCKSTATE is 2, and 0 for values 0 and 1. The trailing
		// predicate returns false for every state and position.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s -> s.m_61143_(BLOCKSTATE) == 1 ? 0 : s.m_61143_(BLOCKSTATE) == 2 ? 2 : 0).m_60955_()
						.m_60924_((bs, br, bp) -> false));
		// Fixes the default FACING to NORTH and WATERLOGGED to false. BLOCKSTATE keeps whatever
		// default its property gives. These properties are only usable here because m_7926_
		// registers them.
		this.m_49959_((this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH)).m_61124_(WATERLOGGED, false));
		execute(null);
	}
	/**
	 * Returns true exactly when the state's fluid state reports empty, so a waterlogged state
	 * returns false.
	 */
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return state.m_60819_().m_76178_();
	}
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}
	/**
	 * Returns the same Shapes.m_83040_() for every state and direction, unlike the
	 * FACING-dependent shape in m_5940_.
	 */
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}
	/**
	 * Builds each shape as a thin 1x12 core joined with a 2-wide sleeve and two end pieces. For
	 * NORTH that is a core at x 7.5 to 8.5 and y 2 to 14, plus caps at y 0 to 2 and 14 to 16 near
	 * z 13 to 16. The tables for BLOCKSTATE 1, 2 and the fallback are identical, so only FACING
	 * changes the result.
	 */
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) { 
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), new VoxelShape[]{m_49796_(7, 2, 13, 9, 14, 15), m_49796_(7, 0, 13, 9, 2, 16), m_49796_(7, 14, 13, 9, 16, 16)});
				case EAST -> Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), new VoxelShape[]{m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0, 0, 7, 3, 2, 9), m_49796_(0, 14, 7, 3, 16, 9)});
				case WEST -> Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), new VoxelShape[]{m_49796_(13, 2, 7, 15, 14, 9), m_49796_(13, 0, 7, 16, 2, 9), m_49796_(13, 14, 7, 16, 16, 9)});
				case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), new VoxelShape[]{m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7, 0, 0, 9, 3, 2), m_49796_(7, 0, 14, 9, 3, 16)});
				case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), new VoxelShape[]{m_49796_(7, 13, 2, 9, 15, 14), m_49796_(7, 13, 14, 9, 16, 16), m_49796_(7, 13, 0, 9, 16, 2)});
				default -> Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), new VoxelShape[]{m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7, 0, 0, 9, 2, 3), m_49796_(7, 14, 0, 9, 16, 3)});
			};
		}
		if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), new VoxelShape[]{m_49796_(7, 2, 13, 9, 14, 15), m_49796_(7, 0, 13, 9, 2, 16), m_49796_(7, 14, 13, 9, 16, 16)});
				case EAST -> Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), new VoxelShape[]{m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0, 0, 7, 3, 2, 9), m_49796_(0, 14, 7, 3, 16, 9)});
				case WEST -> Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), new VoxelShape[]{m_49796_(13, 2, 7, 15, 14, 9), m_49796_(13, 0, 7, 16, 2, 9), m_49796_(13, 14, 7, 16, 16, 9)});
				case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), new VoxelShape[]{m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7, 0, 0, 9, 3, 2), m_49796_(7, 0, 14, 9, 3, 16)});
				case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), new VoxelShape[]{m_49796_(7, 13, 2, 9, 15, 14), m_49796_(7, 13, 14, 9, 16, 16), m_49796_(7, 13, 0, 9, 16, 2)});
				default -> Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), new VoxelShape[]{m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7, 0, 0, 9, 2, 3), m_49796_(7, 14, 0, 9, 16, 3)});
			};
		}
		return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), new VoxelShape[]{m_49796_(7, 2, 13, 9, 14, 15), m_49796_(7, 0, 13, 9, 2, 16), m_49796_(7, 14, 13, 9, 16, 16)});
			case EAST -> Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), new VoxelShape[]{m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0, 0, 7, 3, 2, 9), m_49796_(0, 14, 7, 3, 16, 9)});
			case WEST -> Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), new VoxelShape[]{m_49796_(13, 2, 7, 15, 14, 9), m_49796_(13, 0, 7, 16, 2, 9), m_49796_(13, 14, 7, 16, 16, 9)});
			case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), new VoxelShape[]{m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7, 0, 0, 9, 3, 2), m_49796_(7, 0, 14, 9, 3, 16)});
			case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), new VoxelShape[]{m_49796_(7, 13, 2, 9, 15, 14), m_49796_(7, 13, 14, 9, 16, 16), m_49796_(7, 13, 0, 9, 16, 2)});
			default -> Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), new VoxelShape[]{m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7, 0, 0, 9, 2, 3), m_49796_(7, 14, 0, 9, 16, 3)});
		};
	}
			protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// FACING, WATERLOGGED and BLOCKSTATE must all be registered here before the constructor or
		// m_5573_ can set them on a state.
		builder.m_61104_(new Property[]{FACING, WATERLOGGED, BLOCKSTATE});
	}
	public BlockState m_5573_(BlockPlaceContext context) {
		// Sets the flag only when the fluid type at the target position equals Fluids.f_76193_, so
		// placing into that fluid yields a waterlogged state.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		// FACING comes from context.m_43719_(). BLOCKSTATE keeps its default value.
		return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, flag);
	}
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Rotates only FACING; WATERLOGGED and BLOCKSTATE carry over unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
	public FluidState m_5888_(BlockState state) {
		// Reports Fluids.f_76193_ with argument false while waterlogged, otherwise the parent's
		// fluid.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			// While waterlogged, each neighbour change calls m_186469_ with the fluid and its own
			// m_6718_ delay before the parent handles the update.
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		// Returns true for every state and side, including a null side.
		return true;
	}
    @Override
            public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Starts the cycle that m_213897_ continues: the same call with delay 1 is issued again at
		// the end of each pass there.
		world.m_186460_(pos, this, 1);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightBlockAddedProcedure.execute(world, x, y, z);
	}
		@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// The procedure runs before the call is re-issued and before any light work, so it sees
		// the current blockstate and not one changed by this pass.
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		
		world.m_186460_(pos, this, 1);
		// Both shimmerload and a client-side distribution are required. Locking colorlight keeps
		// the get-then-put sequence consistent with the removal paths, which lock the same map.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// shimmer specific code 
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));	
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				// Create point light
				if (currentColorLight == null) {
					// Centres the light in the cell: a block at (10, 64, -3) gets a light at
					// (10.5, 64.5, -2.5).
					var lightPos =  new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() +  0.5);
					var lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = 0xFF000000;
					float radius=5F;
					// If addLight returns null, null is stored under the key, so the next pass
					// finds no light and tries to create one again.
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update(); 
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					// An existing light is refreshed on every pass while BLOCKSTATE stays 2.
					currentColorLight.update(); 
				}
			} else if (blockstate.m_61143_(BLOCKSTATE) == 1 ) {	
			// Delete point light when disabled
			if (currentColorLight != null) {
				currentColorLight.remove(); 
				// Stores null instead of removing the key, which the creation branch above treats
				// the same as a missing entry.
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
			}
		}
	}
		 @Override
		public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
			// Both the parent call and the light removal happen only inside this guard, under the
			// same lock as m_213897_.
			if (shimmerload == 1) synchronized (colorlight) {
				super.m_6786_(levelAccessor, pos, state);
				int x = pos.m_123341_();
				int y = pos.m_123342_();
				int z = pos.m_123343_();
    		  

			// Deleted point light on destroying block
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));	
			if (currentColorLight != null)
			{
				currentColorLight.remove(); 
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				
			} 	}
            }
            @Override
			public void m_7592_(Level world, BlockPos pos, Explosion e) {
				// Mirrors m_6786_, with the parent call and light removal both guarded by
				// shimmerload and the lock.
				if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x=pos.m_123341_();
			int y=pos.m_123342_();
			int z=pos.m_123343_();
			// Deleted point light on explode block
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));	
			if (currentColorLight != null)
			{
				currentColorLight.remove(); 
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				
			} 	}
            }
            @Override
            public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The parent's result is discarded: the method always returns SUCCESS after the procedure
		// runs with the clicking player.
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
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		// Returns the block entity only when it implements MenuProvider, and null for a missing or
		// other entity.
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}
	        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Creates a fresh NeonLightVBlackBlockEntity for each position.
		return new NeonLightVBlackBlockEntity(pos, state);
	}
	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards the event id and parameter to the block entity and returns false when there is
		// none.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block type changes, so swapping one state of this block for another
		// keeps the entity and the light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightVBlackBlockEntity be) {
				// Passes the block entity's contents to Containers.m_19002_ and then calls
				// m_46717_ for this block, before the light is cleared and the parent runs.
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
		// Derives the value from the block entity's contents through
		// AbstractContainerMenu.m_38938_. It returns 0 when the position holds no
		// NeonLightVBlackBlockEntity.
		net.minecraft.world.level.block.entity.BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightVBlackBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
