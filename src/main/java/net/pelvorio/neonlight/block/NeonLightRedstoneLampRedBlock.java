/*
 * Defines a directional block whose integer BLOCKSTATE (0 to 2) decides its light value and, when
 * the shimmer mod is loaded, whether a coloured point light exists at its position. Placement
 * passes the block to m_186460_ with a delay of 15 and runs NeonLightBlockAddedProcedure. After
 * that, m_213897_ runs NeonLightOnTickUpdateProcedure and passes a delay of 1 to m_186460_ on
 * every run. On the client it then creates, refreshes or removes that position's light in
 * colorlight. m_6786_, m_7592_ and m_6810_ remove the light, and the block entity supplies the
 * menu, the event handling and the comparator-style value.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampRedBlockEntity;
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

public class NeonLightRedstoneLampRedBlock extends Block implements EntityBlock {
	/**
	 * Only 2 gives a non-zero light value in the constructor and a shimmer light in m_213897_; 1
	 * removes the light, and 0 leaves it as it is.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
 // Shimmer lights keyed by "x-y-z" block position
 public Map<String, ColorPointLight> colorlight = new HashMap<>();
	/**
	 * Shares the FACING property of DirectionalBlock, so all six directions are allowed.
	 */
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
 /**
  * Static, so every instance sees the latest result of execute; 1 means shimmer is loaded and 0
  * means it is not.
  */
 public static int shimmerload = 0;

	/**
	 * The event is never read, which is why the constructor can pass null.
	 */
	public static void execute(@Nullable Event event) {  
		if(ModList.get().isLoaded("shimmer"))  { 
			shimmerload = 1;
}else{
		shimmerload = 0;}
}	
public NeonLightRedstoneLampRedBlock() {
	// The light lambda maps BLOCKSTATE 1 to 0, 2 to 7 and anything else to 0.
	super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1.0F, 10.0F).m_60953_(s -> {
			if ((s.m_61143_(BLOCKSTATE)) == 1)
				return 0;
			if ((s.m_61143_(BLOCKSTATE)) == 2)
				return 7;
			return 0;
		}).m_60955_().m_60924_((bs, br, bp) -> false));
	// Starts the default state from FACING NORTH; m_5573_ replaces the facing at placement.
	this.m_49959_((this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));
		  // Runs the shimmer check at construction, before any tick method reads shimmerload.
		  execute(null);	}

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

	/**
	 * Every branch of all three switches builds the same full 0 to 16 box, so the result is the
	 * same for every BLOCKSTATE and FACING.
	 */
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
if ((state.m_61143_(BLOCKSTATE)) == 1) {
		VoxelShape shape;
	
	    {
		Direction _bso = (state.m_61143_(FACING));
		shape = switch (_bso) {
		case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
		case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
		case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
		case UP -> m_49796_(0, 0, 0, 16, 16, 16);
		case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
		default -> m_49796_(0, 0, 0, 16, 16, 16);
		};
	}
	    return shape;}	
	if ((state.m_61143_(BLOCKSTATE)) == 2) {
		VoxelShape shape;
	
	    {
		Direction _bso = (state.m_61143_(FACING));
		shape = switch (_bso) {
		case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
		case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
		case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
		case UP -> m_49796_(0, 0, 0, 16, 16, 16);
		case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
		default -> m_49796_(0, 0, 0, 16, 16, 16);
		};
	}
	    return shape;}	
	VoxelShape shape ;
	
	    {
		Direction _bso = (state.m_61143_(FACING));
		shape = switch (_bso) {
		case NORTH -> m_49796_(0, 0, 0, 16, 16, 16);
		case EAST -> m_49796_(0, 0, 0, 16, 16, 16);
		case WEST -> m_49796_(0, 0, 0, 16, 16, 16);
		case UP -> m_49796_(0, 0, 0, 16, 16, 16);
		case DOWN -> m_49796_(0, 0, 0, 16, 16, 16);
		default -> m_49796_(0, 0, 0, 16, 16, 16);
		};
	}
	    return shape;}
	
	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING,BLOCKSTATE);}
	/**
	 * Takes FACING from the placement context and keeps the default BLOCKSTATE.
	 */
	public BlockState m_5573_(BlockPlaceContext context) {
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}
	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Expresses the mirror as a rotation of the current FACING, which m_60717_ then applies.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Delay 15 before the first run of m_213897_, which then keeps going with delay 1.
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
            // Scheduling again on each run keeps the method running for as long as the block
            // stays.
            world.m_186460_(pos, this, 1);
        // The lock on colorlight keeps this check-then-put sequence from interleaving with the
        // removals in m_6786_ and m_7592_, which use the same lock.
        if (shimmerload == 1 && FMLEnvironment.dist.isClient() ) synchronized (colorlight) { 
        	// The key is the position joined by dashes; for example, a block at 10, 64, -3 uses
        	// "10-64--3".
        	ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));

						if ((blockstate.m_61143_(BLOCKSTATE)) == 2) {
							// A null entry also covers a light that was removed earlier and stored
							// as null, so switching 2, 1, 2 makes a new light.
							if(currentColorLight == null){
								// Adds 0.5 on each axis to centre the light in the block; position
								// 10, 64, -3 gives 10.5, 64.5, -2.5.
								Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
		Vector3f lightPosVector3f = new Vector3f((float)lightPos.m_7096_(), (float)lightPos.m_7098_(), (float)lightPos.m_7094_());
		int Color = -65536;
		float radius = 3;
		currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
            // addLight may return null, in which case null is stored and the next run tries again.
            if (currentColorLight != null) currentColorLight.update();
            colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), currentColorLight);

			}else{ 
		currentColorLight.update();}
	}else{
				if ((blockstate.m_61143_(BLOCKSTATE)) == 1) {
			if(currentColorLight != null){
			currentColorLight.remove();
            // Stores null instead of removing the key, which the null check above treats as
            // absent.
            colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
		}}}}
	}
	
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
        // The super call and the clean-up run only when shimmerload is 1; the lookup uses the same
        // "x-y-z" key that m_213897_ stores.
        if (shimmerload == 1 ) synchronized (colorlight) { 
        super.m_6786_(levelAccessor, pos, state);
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
		if(currentColorLight != null){
		    currentColorLight.remove();
            colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
		}}
	}
	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Uses the same lock and key as m_6786_, so the light at this position is removed once and
		// its entry set to null.
		if (shimmerload == 1 ) synchronized (colorlight) { 
		super.m_7592_(world, pos, e);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
        ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
		if(currentColorLight != null){
		    currentColorLight.remove();
            colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
		}}}
@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// Whatever the super call returns is discarded.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();

					// The procedure runs on every click, and SUCCESS is returned no matter what it
					// does.
					NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
			return InteractionResult.SUCCESS;
			
	}
	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Returns the block entity only when it implements MenuProvider, otherwise null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightRedstoneLampRedBlockEntity(pos, state);
	}
	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Hands eventID and eventParam to the block entity and returns its answer; with no block
		// entity the result is false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}
	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block itself changes, not when only its properties do, so BLOCKSTATE
		// and FACING updates keep the block entity and the light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightRedstoneLampRedBlockEntity be) {
				// Hands the block entity's contents to Containers.m_19002_ and then calls m_46717_
				// for this position, before the entity goes.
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
		// Derives the value from the block entity's contents through
		// AbstractContainerMenu.m_38938_; any other block entity, or none, gives 0.
		if (tileentity instanceof NeonLightRedstoneLampRedBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
	

	}
