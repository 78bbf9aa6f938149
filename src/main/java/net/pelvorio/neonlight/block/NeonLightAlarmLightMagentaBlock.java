/*
 * Defines a directional alarm light block backed by a block entity, whose state holds a FACING
 * direction and a BLOCKSTATE number from 0 to 2. Placing the block schedules its first tick, with
 * a delay read from the block entity's persistent "tickrate" value, and runs the added procedure.
 * Each tick runs the loop procedure and reschedules itself with the same lookup. When Shimmer is
 * loaded on the client distribution, ticks also add, refresh or remove a coloured point light kept
 * by position in colorlight, and breaking, exploding or replacing the block removes it. Clicks go
 * to the GUI procedure, and the block entity supplies the menu, block events and comparator count.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightMagentaBlockEntity;
import net.pelvorio.neonlight.procedures.NeonLightAlarmLightBlockAddedProcedure;
import net.pelvorio.neonlight.procedures.NeonLightAlarmLightOpenGuiProcedure;
import net.pelvorio.neonlight.procedures.NeonLightLoopAlarmLightProcedure;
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

public class NeonLightAlarmLightMagentaBlock extends Block implements EntityBlock {
	/**
	 * Three-valued mode read by the tick: state 2 adds or refreshes a light, state 1 removes it,
	 * and state 0 leaves any existing light as it is.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	// Shimmer point lights, keyed by "x-y-z" block position
	public Map<String, ColorPointLight> colorlight = new HashMap();
	
	// 1 when the Shimmer mod is loaded, otherwise 0
	public static int shimmerload = 0;
   	/**
   	 * The event argument is not read. The constructor calls this with null, so the static flag is
   	 * set each time an instance is built and shared by every instance.
   	 */
   	public static void execute(@Nullable Event event) {
   		if(ModList.get().isLoaded("shimmer")){
   			shimmerload = 1;
  		}
  		else{
   			shimmerload = 0;
  		}
   	}
	
	
	public NeonLightAlarmLightMagentaBlock() {
		// The light-level function returns 0 for every BLOCKSTATE value.
		super(BlockBehaviour.Properties.m_284310_().m_60913_(1f, 10f).m_60918_(SoundType.f_56744_).m_60955_().m_60953_(s -> s.m_61143_(BLOCKSTATE) == 1 ? 0 : s.m_61143_(BLOCKSTATE) == 2 ? 0 : 0).m_280658_(NoteBlockInstrument.HAT).m_60924_((bs, br, bp) -> false));
		// The default state faces NORTH, and m_5573_ replaces that facing at placement.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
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
		// Each branch joins two boxes on the 0–16 grid with Shapes.m_83110_: a thin plate against
		// one face and a smaller box in front of it. For NORTH the plate spans z 14.7–16 and the
		// smaller box spans z 11.3–14.7. BLOCKSTATE 1, 2 and 0 return identical shapes, so a shape
		// change must be made in all three switches.
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16.0), m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
				case EAST -> Shapes.m_83110_(m_49796_(0.0, 4.8, 4.5, 1.3, 10.8, 10.5), m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
				case WEST -> Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16.0, 10.8, 11.5), m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
				case UP -> Shapes.m_83110_(m_49796_(4.5, 0.0, 4.8, 10.5, 1.3, 10.8), m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
				case DOWN -> Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16.0, 11.2), m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
				// The default arm is reached only for SOUTH, the one facing without its own case,
				// and puts the plate at z 0–1.3.
				default -> Shapes.m_83110_(m_49796_(5.5, 4.8, 0.0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
			};
		}
		if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16.0), m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
				case EAST -> Shapes.m_83110_(m_49796_(0.0, 4.8, 4.5, 1.3, 10.8, 10.5), m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
				case WEST -> Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16.0, 10.8, 11.5), m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
				case UP -> Shapes.m_83110_(m_49796_(4.5, 0.0, 4.8, 10.5, 1.3, 10.8), m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
				case DOWN -> Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16.0, 11.2), m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
				default -> Shapes.m_83110_(m_49796_(5.5, 4.8, 0.0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
			};
		}
		return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16.0), m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
			case EAST -> Shapes.m_83110_(m_49796_(0.0, 4.8, 4.5, 1.3, 10.8, 10.5), m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
			case WEST -> Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16.0, 10.8, 11.5), m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
			case UP -> Shapes.m_83110_(m_49796_(4.5, 0.0, 4.8, 10.5, 1.3, 10.8), m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
			case DOWN -> Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16.0, 11.2), m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
			default -> Shapes.m_83110_(m_49796_(5.5, 4.8, 0.0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Takes FACING from m_43719_ of the placement context. When that is UP, the UP shape puts
		// the plate at y 0–1.3.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// m_54846_ derives a rotation from the current facing, and state.m_60717_ applies it.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		// Returns true for every side, null included.
		return true;
	}

	

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// Reads "tickrate" from the block entity's persistent data, and uses 15 only when no block
		// entity exists at pos. A stored 20.0 gives a delay of 20; the int cast truncates, so 7.9
		// becomes 7.
		double tickrate = (double) new Object(){
			public double getValue(LevelAccessor world, BlockPos pos, String tag) {
				BlockEntity blockEntity = world.m_7702_(pos);
				if (blockEntity != null)
					return blockEntity.getPersistentData().m_128459_(tag);
				return 15;
			}
		}.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate");
		// Starts the loop that m_213897_ keeps going by rescheduling itself on every tick.
		world.m_186460_(pos, this, (int) tickrate);
		NeonLightAlarmLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}
	
	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// This is the same lookup as on placement, but a missing block entity yields -1 here
		// instead of 15.
		double tickrate = (double) new Object(){
			public double getValue(LevelAccessor world, BlockPos pos, String tag) {
				BlockEntity blockEntity = world.m_7702_(pos);
				if (blockEntity != null)
					return blockEntity.getPersistentData().m_128459_(tag);
				return -1;
			}
		}.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate");
		// The loop procedure runs first, so any state it changes is seen by the light code below,
		// which re-reads the state through m_8055_ instead of using blockstate.
		NeonLightLoopAlarmLightProcedure.execute(world, x, y, z);
		world.m_186460_(pos, this, (int) tickrate);

		// The removal paths read and write the same map, and they lock the same object.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
	         // The key is "x-y-z" with minus signs kept, so pos (10, 64, -3) gives "10-64--3". An
	         // entry whose light was removed maps to null, which counts as no light.
	         ColorPointLight currentColorLight = (ColorPointLight) colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
	         if (world.m_8055_(pos).m_61143_(BLOCKSTATE)== 2) {
	            if (currentColorLight == null) {
	               // Centres the light in the block, so pos (10, 64, -3) gives (10.5, 64.5, -2.5).
	               Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
	               Vector3f lightPosVector3f = new Vector3f((float)lightPos.m_7096_(), (float)lightPos.m_7098_(), (float)lightPos.m_7094_());
	               int Color = -9961270;
	               float radius = 5.0F;
	               // Uses a radius of 5 and the packed colour int. If addLight returns null, null
	               // is stored and the next tick in state 2 tries again.
	               currentColorLight = LightManager.INSTANCE.addLight((Vector3f)lightPosVector3f, Color, radius);
	               if (currentColorLight != null) currentColorLight.update();
	               colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
	            } else {
	               currentColorLight.update();
	            }
	         } else if (world.m_8055_(pos).m_61143_(BLOCKSTATE)== 1 && currentColorLight != null) {
	            // Clearing the entry means that a later switch back to state 2 creates a new light
	            // instead of updating the removed one.
	            currentColorLight.remove();
	            colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
	         }
	    }
	}
	
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		 // super.m_6786_ and the light clean-up both run only when shimmerload is 1. The light is
		 // found by the same x-y-z key, removed, and its entry set to null.
		 if (this.shimmerload == 1) synchronized (colorlight) {
	         super.m_6786_(levelAccessor, pos, state);
	         int x = pos.m_123341_();
	         int y = pos.m_123342_();
	         int z = pos.m_123343_();
	            ColorPointLight currentColorLight = (ColorPointLight)this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
	            if (currentColorLight != null) {
	               currentColorLight.remove();
	               this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), (ColorPointLight)null);
	            }
	         }
     }

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Repeats the clean-up from m_6786_ for the explosion path, under the same lock and the
		// same shimmerload check.
		if (this.shimmerload == 1) synchronized (colorlight) {
	         super.m_7592_(world, pos, e);
	         int x = pos.m_123341_();
	         int y = pos.m_123342_();
	         int z = pos.m_123343_();
	            ColorPointLight currentColorLight = (ColorPointLight)this.colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
	            if (currentColorLight != null) {
	               currentColorLight.remove();
	               this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), (ColorPointLight)null);
	            }
	         }
	    }
	
	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// Every click goes to the GUI procedure and reports SUCCESS, whatever super returned.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		NeonLightAlarmLightOpenGuiProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// The menu comes from the block entity when it implements MenuProvider; otherwise null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightAlarmLightMagentaBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards the event id and parameter to the block entity, and returns false when none
		// exists.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block type changes, so a switch to another state of this same block
		// keeps the block entity, its contents and the light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightAlarmLightMagentaBlockEntity be) {
				// Drops the block entity's contents at pos, then calls m_46717_ with this block.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);

			// super runs last, after the contents have been dropped while the block entity could
			// still be found at pos.
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		// Returns true for every state, so m_6782_ below supplies the analog value.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		// The value comes from the block entity's container through m_38938_, and is 0 when the
		// entity is missing or of another type.
		if (tileentity instanceof NeonLightAlarmLightMagentaBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
