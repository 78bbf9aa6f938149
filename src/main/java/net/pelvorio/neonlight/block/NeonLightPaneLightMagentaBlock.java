/*
 * Defines a pane-shaped block that faces the side it was placed against and carries a 0–2 integer
 * state, which sets its light level and, with the Shimmer mod loaded on the client, a coloured
 * point light. Placing the block schedules a first tick 15 ticks later and runs the placement
 * procedure. Each tick then runs the tick procedure and reschedules itself one tick ahead, so
 * ticks repeat every game tick. Each tick also brings the Shimmer light in line with the state.
 * One block instance serves every placed copy, so lights are tracked per position in a shared map
 * keyed by "x-y-z". That map is cleared entry by entry when a copy is broken, exploded or
 * replaced. A static flag, set by every constructor call, records whether Shimmer is present.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightPaneLightMagentaBlockEntity;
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

public class NeonLightPaneLightMagentaBlock extends Block implements EntityBlock {

	/**
	 * Holds 0, 1 or 2; the light function in the constructor and the tick-time light handling both
	 * branch on it.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	/**
	 * Maps a position string such as "10-64--3" (x=10, y=64, z=-3) to that position's light. A
	 * removed light leaves its key mapped to null rather than deleting it.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	/**
	 * Static, so it is shared by all instances; 1 means Shimmer is loaded, and any other value
	 * skips all Shimmer light handling.
	 */
	public static int shimmerload = 0;
	
	// Records whether the Shimmer mod is loaded (1) or not (0)
	public static void execute(@Nullable Event event) {
		// The event argument is never read, which is why the constructor can pass null.
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	/**
	 * Chains block properties: note instrument, sound, strength values 1 and 10, a per-state light
	 * level and a predicate that is false for every state and position.
	 */
	public NeonLightPaneLightMagentaBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT)

				.m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s -> {
					// State 1 gives 0 and state 2 gives 7. State 0 falls through to the final
					// return and also gives 0, so only state 2 emits vanilla light.
					if (s.<Integer>m_61143_(BLOCKSTATE) == 1)
						return 0;
					if (s.<Integer>m_61143_(BLOCKSTATE) == 2)
						return 7;
					return 0;
				}).m_60955_().m_60924_((bs, br, bp) -> false));
		// Sets the default state's facing to NORTH. Placement overrides it with the clicked face.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));

		// Running the check here sets the flag as soon as the block is constructed, before any
		// tick reads it.
		execute(null);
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
		// The three state branches build the same shapes, so the outline depends only on FACING.
		// Units are pixels, 0–16 per block. For NORTH, four frame strips 0.5 deep sit at z
		// 15.5–16, and a full 16×16 panel sits just in front at z 15–15.5.
		if (state.<Integer>m_61143_(BLOCKSTATE) == 1) {
			switch (state.<Direction>m_61143_(FACING)) {
			case NORTH:
				return Shapes.m_83124_(m_49796_(0.0, 0.0, 15.5, 16.0, 1.0, 16.0),
						m_49796_(0.0, 15.0, 15.5, 16.0, 16.0, 16.0), m_49796_(0, 1, 15.5, 1, 15, 16),
						m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5));
			case EAST:
				return Shapes.m_83124_(m_49796_(0.0, 0.0, 0.0, 0.5, 1.0, 16.0),
						m_49796_(0.0, 15.0, 0.0, 0.5, 16.0, 16.0), m_49796_(0, 1, 0, 0.5, 15, 1),
						m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16));
			case WEST:
				return Shapes.m_83124_(m_49796_(15.5, 0.0, 0.0, 16.0, 1.0, 16.0),
						m_49796_(15.5, 15.0, 0.0, 16.0, 16.0, 16.0), m_49796_(15.5, 1, 15, 16, 15, 16),
						m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16));
			case UP:
				return Shapes.m_83124_(m_49796_(0.0, 0.0, 0.0, 16.0, 0.5, 1.0),
						m_49796_(0.0, 0.0, 15.0, 16.0, 0.5, 16.0), m_49796_(0, 0, 1, 1, 0.5, 15),
						m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16));
			case DOWN:
				return Shapes.m_83124_(m_49796_(0.0, 15.5, 15.0, 16.0, 16.0, 16.0),
						m_49796_(0.0, 15.5, 0.0, 16.0, 16.0, 1.0), m_49796_(0, 15.5, 1, 1, 16, 15),
						m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16));
			// After the five cases above, SOUTH is the only direction left, so its frame sits at z
			// 0–0.5 with the panel at z 0.5–1.
			default:
				return Shapes.m_83124_(m_49796_(0.0, 0.0, 0.0, 16.0, 1.0, 0.5),
						m_49796_(0.0, 15.0, 0.0, 16.0, 16.0, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5),
						m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1));
			}
		}
		else if  (state.<Integer>m_61143_(BLOCKSTATE) == 2) {
			switch (state.<Direction>m_61143_(FACING)) {
			case NORTH:
				return Shapes.m_83124_(m_49796_(0.0, 0.0, 15.5, 16.0, 1.0, 16.0),
						m_49796_(0.0, 15.0, 15.5, 16.0, 16.0, 16.0), m_49796_(0, 1, 15.5, 1, 15, 16),
						m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5));
			case EAST:
				return Shapes.m_83124_(m_49796_(0.0, 0.0, 0.0, 0.5, 1.0, 16.0),
						m_49796_(0.0, 15.0, 0.0, 0.5, 16.0, 16.0), m_49796_(0, 1, 0, 0.5, 15, 1),
						m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16));
			case WEST:
				return Shapes.m_83124_(m_49796_(15.5, 0.0, 0.0, 16.0, 1.0, 16.0),
						m_49796_(15.5, 15.0, 0.0, 16.0, 16.0, 16.0), m_49796_(15.5, 1, 15, 16, 15, 16),
						m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16));
			case UP:
				return Shapes.m_83124_(m_49796_(0.0, 0.0, 0.0, 16.0, 0.5, 1.0),
						m_49796_(0.0, 0.0, 15.0, 16.0, 0.5, 16.0), m_49796_(0, 0, 1, 1, 0.5, 15),
						m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16));
			case DOWN:
				return Shapes.m_83124_(m_49796_(0.0, 15.5, 15.0, 16.0, 16.0, 16.0),
						m_49796_(0.0, 15.5, 0.0, 16.0, 16.0, 1.0), m_49796_(0, 15.5, 1, 1, 16, 15),
						m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16));
			default:
				return Shapes.m_83124_(m_49796_(0.0, 0.0, 0.0, 16.0, 1.0, 0.5),
						m_49796_(0.0, 15.0, 0.0, 16.0, 16.0, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5),
						m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1));
			}
		}
		else {
			switch (state.<Direction>m_61143_(FACING)) {
			case NORTH:
				return Shapes.m_83124_(m_49796_(0.0, 0.0, 15.5, 16.0, 1.0, 16.0),
						m_49796_(0.0, 15.0, 15.5, 16.0, 16.0, 16.0), m_49796_(0, 1, 15.5, 1, 15, 16),
						m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5));
			case EAST:
				return Shapes.m_83124_(m_49796_(0.0, 0.0, 0.0, 0.5, 1.0, 16.0),
						m_49796_(0.0, 15.0, 0.0, 0.5, 16.0, 16.0), m_49796_(0, 1, 0, 0.5, 15, 1),
						m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16));
			case WEST:
				return Shapes.m_83124_(m_49796_(15.5, 0.0, 0.0, 16.0, 1.0, 16.0),
						m_49796_(15.5, 15.0, 0.0, 16.0, 16.0, 16.0), m_49796_(15.5, 1, 15, 16, 15, 16),
						m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16));
			case UP:
				return Shapes.m_83124_(m_49796_(0.0, 0.0, 0.0, 16.0, 0.5, 1.0),
						m_49796_(0.0, 0.0, 15.0, 16.0, 0.5, 16.0), m_49796_(0, 0, 1, 1, 0.5, 15),
						m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16));
			case DOWN:
				return Shapes.m_83124_(m_49796_(0.0, 15.5, 15.0, 16.0, 16.0, 16.0),
						m_49796_(0.0, 15.5, 0.0, 16.0, 16.0, 1.0), m_49796_(0, 15.5, 1, 1, 16, 15),
						m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16));
			default:
				return Shapes.m_83124_(m_49796_(0.0, 0.0, 0.0, 16.0, 1.0, 0.5),
						m_49796_(0.0, 15.0, 0.0, 16.0, 16.0, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5),
						m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1));
			}
		}
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here, or setting FACING or reading BLOCKSTATE on a
		// state would fail.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	public BlockState m_5573_(BlockPlaceContext context) {
		// Takes the face of the block that was clicked, so the panel backs onto that surface.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Rotation turns FACING only; BLOCKSTATE is kept as it was.
		return state.m_61124_(FACING, rot.m_55954_(state.<Direction>m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring also changes only the facing and leaves BLOCKSTATE unchanged.
		return state.m_60717_(mirrorIn.m_54846_(state.<Direction>m_61143_(FACING)));
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Schedules the first tick 15 ticks after placement. Each tick then reschedules itself,
		// which keeps the chain going.
		world.m_186460_(pos, this, 15);

		// The procedure receives the placed world and integer block coordinates only, not the
		// state.
		NeonLightPaneLightBlockAddedProcedure.execute(world, pos.m_123341_(),pos.m_123342_(),pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();

		
		// The tick procedure runs before the light check below, which reads the blockstate
		// argument as passed into this tick.
		NeonLightOnTickUpdateProcedure.execute(world, x,y,z);
		// A delay of 1 makes the block tick every game tick for as long as it exists.
		world.m_186460_(pos, this, 1);

		
		// With Shimmer loaded, a colored light exists while BLOCKSTATE is 2 and is removed when it is 1
		if (shimmerload==1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// The key joins the coordinates with "-", so a negative coordinate adds a second dash,
			// as in "10-64--3".
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (blockstate.<Integer>m_61143_(BLOCKSTATE) == 2){
		    // A missing key and a null entry both lead to creating a light, so a light removed in
		    // state 1 is created again once the state returns to 2.
		    if (currentColorLight == null) {
		        // Adding 0.5 on each axis places the light at the block's centre; for pos (10, 64,
		        // -3) that is (10.5, 64.5, -2.5).
		        Vec3 light_position = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
		        
		        Vector3f light_position_vector3f = new Vector3f(
	        	       (float) light_position.m_7096_(),
	        	       (float) light_position.m_7098_(),
	        	       (float) light_position.m_7094_());
		        
		        int Color = 0xFF6800CA;
		        float radius = 3;
		        // If addLight returns null, null is stored, and the next tick tries to add the
		        // light again.
		        currentColorLight = LightManager.INSTANCE.addLight(light_position_vector3f, Color, radius);
		        if (currentColorLight != null) currentColorLight.update();
		        colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
		    } else {
		        // An existing light is updated every tick while the state stays 2.
		        currentColorLight.update();
		    }
		} else if (blockstate.<Integer>m_61143_(BLOCKSTATE) == 1)	{
			// State 1 removes the light and stores null. State 0 matches neither branch, so an
			// existing light stays as it is.
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
	        }
		}
		}
	}
	
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Everything here, including the superclass call, runs only when the flag is 1.
		if (shimmerload==1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));

			// The light is removed once and its entry set to null, so repeated calls for the same
			// position do nothing more.
			if (currentColorLight != null) {
				currentColorLight.remove();
			colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}
	
	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same clean-up as breaking, keyed by the exploded position. As there, the superclass call
		// runs only when the flag is 1.
		if (shimmerload==1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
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
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity,
			InteractionHand hand, BlockHitResult hit) {
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();

		// The procedure receives the world, coordinates and player and does the click's work.
		// SUCCESS is returned whatever it does.
		NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}
	
	


	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Offers a menu only when the block entity at pos implements MenuProvider; otherwise null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightPaneLightMagentaBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Passes the event id and parameter to the block entity and returns its answer, or false
		// when none exists.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState blockstate, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block itself changes. A state-only change, such as BLOCKSTATE
		// flipping, keeps the block entity and its light.
		if (blockstate.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightPaneLightMagentaBlockEntity be) {
				// Drops the block entity's contents at pos before the entity is removed.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, blockstate);
			super.m_6810_(blockstate, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// Derives a 0–15 signal from the block entity's contents through the container helper; 0
		// when no matching entity is present.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightPaneLightMagentaBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}

}
