/*
 * Defines a directional pane block whose integer BLOCKSTATE (0 to 2) and FACING drive its
 * lambda-derived level and, when the Shimmer mod is present on the client, a coloured point light
 * at its centre. Placement schedules a first call of m_213897_ after 15; that method runs the tick
 * procedure, reschedules itself with delay 1, and adds, refreshes or removes the light from the
 * colorlight map. Breaking, explosion and replacement by another block remove that position's
 * light. Clicks, menus and block events go to shared procedures or the paired block entity, which
 * also holds the dropped contents.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightPaneLightBrownBlockEntity;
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

public class NeonLightPaneLightBrownBlock extends Block implements EntityBlock {
	 /**
	  * Allowed values are 0, 1 and 2 only; the level lambda and the light logic in m_213897_ both
	  * branch on them.
	  */
	 public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	 // Shimmer colour lights, keyed by "x-y-z" of the block position
	 public Map<String, ColorPointLight> colorlight = new HashMap<>();
	
	/**
	 * Reuses the existing direction property, so FACING can be UP or DOWN as well as the four
	 * horizontal sides, matching the six cases in m_5940_.
	 */
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;	
	
	// 1 when the Shimmer mod is loaded, otherwise 0
	public static int shimmerload;
	   /**
	    * The event argument is never read; the constructor passes null just to set shimmerload.
	    */
	   public static void execute(@Nullable Event event) {
		 // Static, so one check in any constructor sets the flag for every instance; the light
		 // code in m_213897_, m_6786_ and m_7592_ reads it before touching Shimmer classes.
		 if(ModList.get().isLoaded("shimmer")) {shimmerload=1;}else{shimmerload=0;}
	}
	public NeonLightPaneLightBrownBlock() {
		// The m_60953_ lambda maps BLOCKSTATE 0 to 0, 1 to 0 and 2 to 7, so only state 2 gives a
		// non-zero value.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56744_).m_280658_(NoteBlockInstrument.HAT).m_60913_(1f, 10f).m_60953_(s -> s.m_61143_(BLOCKSTATE) == 1 ? 0 : s.m_61143_(BLOCKSTATE) == 2 ? 7 : 0).m_60955_().m_60924_((bs, br, bp) -> false));
		// Only FACING is set here; BLOCKSTATE keeps whatever default value the state definition
		// gives it.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
		execute(null);
		
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// Constant for every state and position; the arguments are ignored.
		return true;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Always 0, whatever the state.
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Same shape for every state, facing and context.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// All three BLOCKSTATE branches return identical boxes for a given facing, so the state
		// never changes this shape. For NORTH, four 1-unit strips form a frame at z 15.5 to 16 and
		// a full 16 by 16 plate fills z 15 to 15.5, in a 0 to 16 grid. SOUTH is the only facing
		// left for each default branch.
		if((state.m_61143_(BLOCKSTATE)) == 1){switch(
		state.m_61143_(FACING)){case NORTH->{return Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16), m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5));}case EAST->{return Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1), m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16));}case WEST->{return Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16), m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16));}case UP->{return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15), m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16));}case DOWN->{return Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1), m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16));}default->{return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), m_49796_(0, 15, 0, 16, 16, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5), m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1));}}}
		else if((state.m_61143_(BLOCKSTATE)) == 2){switch(
		state.m_61143_(FACING)){case NORTH->{return Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16), m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5));}case EAST->{return Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1), m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16));}case WEST->{return Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16), m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16));}case UP->{return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15), m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16));}case DOWN->{return Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1), m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16));}default->{return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), m_49796_(0, 15, 0, 16, 16, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5), m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1));}}}
		else{switch(
        state.m_61143_(FACING)){case NORTH->{return Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16), m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5));}case EAST->{return Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1), m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16));}case WEST->{return Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16), m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16));}case UP->{return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15), m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16));}case DOWN->{return Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1), m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16));}default->{return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), m_49796_(0, 15, 0, 16, 16, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5), m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1));}}}
        }

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Every property read or set anywhere in this class must be added here, or the state
		// lookups on FACING or BLOCKSTATE would fail.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// FACING comes from the placement context; BLOCKSTATE keeps the default state's value.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING turns; rotating a NORTH pane by a quarter turn yields the next horizontal
		// side, while UP and DOWN stay as they are.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// The mirror is turned into a rotation for the current facing and applied to the whole
		// state.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// The first call of m_213897_ comes 15 after placement; from then on that method
		// reschedules itself every 1.
		world.m_186460_(pos, this, 15);
			NeonLightPaneLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// The procedure runs before the rescheduling and the light work, on every call.
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Rescheduling first keeps the loop going even when no Shimmer light is handled below.
		world.m_186460_(pos, this, 1);
		{
			// One block object serves every position, so lights are kept per position under an
			// "x-y-z" key, for example "10-64--3" for (10, 64, -3). The lock guards the shared map
			// across the paths that read and write it.
			if(shimmerload==1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
	        ColorPointLight currentColorLight = colorlight.get(x+"-"+y+"-"+z);
	        // State 2 wants a light: create it once and refresh it on later calls. If addLight
	        // returns null, null is stored and the next call tries again.
	        if(blockstate.m_61143_(BLOCKSTATE) == 2){
	        	if(currentColorLight==null) {
		            // The light sits at the block's centre, 0.5 in from its corner on each axis.
		            Vec3 lightPos = new Vec3(pos.m_123341_()+0.5, pos.m_123342_()+0.5, pos.m_123343_()+0.5);
		            Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
		            int Color = 0xFF744100;
		            float radius = 3.0f;
		            currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
		            if (currentColorLight != null) currentColorLight.update();
		            colorlight.put(x+"-"+y+"-"+z, currentColorLight);
	        	}else {
	        		currentColorLight.update();
	        	}
	        }else if(blockstate.m_61143_(BLOCKSTATE) == 1){
	           if(currentColorLight!=null) {
	        	   currentColorLight.remove();
	        	   colorlight.put(x+"-"+y+"-"+z, null);
	           }
	        }
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor world, BlockPos pos, BlockState blockstate) {
		// Same clean-up as state 1 in m_213897_, keyed the same way. The super call also runs only
		// when the flag is 1.
		if(shimmerload==1) synchronized (colorlight) {
		super.m_6786_(world, pos, blockstate);
		
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		ColorPointLight currentColorLight = colorlight.get(x+"-"+y+"-"+z);
		if(currentColorLight!=null) {
     	   currentColorLight.remove();
     	   colorlight.put(x+"-"+y+"-"+z, null);
        }
		
		
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion explosion) {
		// Mirrors m_6786_: when the flag is 1, the super call runs and this position's light is
		// removed and set to null.
		if(shimmerload==1) synchronized (colorlight) {
		super.m_7592_(world, pos, explosion);
	
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		ColorPointLight currentColorLight = colorlight.get(x+"-"+y+"-"+z);
		if(currentColorLight!=null) {
			currentColorLight.remove();
			colorlight.put(x+"-"+y+"-"+z, null);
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
		{
			
			// Only the position and player reach the procedure; the hit point and face read above
			// are not passed on.
			NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		}
		// Reports success whatever the procedure did.
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Yields null when no block entity exists or it is not a MenuProvider.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightPaneLightBrownBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards the event id and parameter to the block entity and returns its answer; with no
		// entity here the event reports false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// A change of state within this same block, such as BLOCKSTATE toggling, skips everything
		// below; only a different block triggers the drops and light removal.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightPaneLightBrownBlockEntity be) {
				// The block entity's contents are dropped at this position before it goes away.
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
		// Always true, so the value from m_6782_ is offered for every state.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// Derives the value from the block entity's contents through m_38938_; any other entity,
		// or none, gives 0.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightPaneLightBrownBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}

	
}
