/*
 * Defines a directional block with an integer state from 0 to 2 and a block entity, and, when the
 * shimmer mod is loaded, keeps a coloured point light at its position in step with that state on
 * the client. m_6807_ passes this block and 15 to world.m_186460_, and every m_213897_ run passes
 * 1 again; each run calls the tick procedure and then adds, refreshes or removes the light. Lights
 * for all positions live in one map keyed by "x-y-z" and guarded by synchronizing on it. m_6786_
 * and m_7592_ remove the light at a position, and m_6810_ reuses m_6786_ when the block is swapped
 * for a different one.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampBlueBlockEntity;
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

public class NeonLightRedstoneLampBlueBlock extends Block implements EntityBlock {
	/**
	 * One map per block object, shared by every placed position; keys are built as x + "-" + y +
	 * "-" + z, so position (10, 64, -3) becomes "10-64--3". A removed light leaves its key mapped
	 * to null, which later reads treat the same as an absent key.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();

	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Ranges over 0, 1 and 2; the m_213897_ light logic and the light-level lambda in the
	 * constructor only single out 1 and 2.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	/**
	 * Static, so every instance reads the value left by the last call to execute: 1 when the
	 * "shimmer" mod is loaded, otherwise 0.
	 */
	public static int shimmerload;


	public static void execute(@javax.annotation.Nullable Event event) {
		
			if (ModList.get().isLoaded("shimmer")) 
			{
				shimmerload = 1;
			} 
			else 
			{
				shimmerload = 0;
			}
		

		
	}



	public NeonLightRedstoneLampBlueBlock() {
		// The lambda maps BLOCKSTATE 2 to 7, and 0 or 1 to 0.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f).m_60953_(s -> s.m_61143_(BLOCKSTATE) == 1 ? 0 : s.m_61143_(BLOCKSTATE) == 2 ? 7 : 0)
				.m_60955_().m_60924_((bs, br, bp) -> false));
		// FACING starts as NORTH here; m_5573_ replaces it at placement time.
		this.m_49959_((this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));

		// Runs once per construction with a null event, so shimmerload is set before any tick or
		// removal code reads it.
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Gives true for every state and position.
		return true;
	}

	@Override
	public int m_7753_(BlockState blockstate, BlockGetter worldIn, BlockPos pos) {
		// Gives 0 for every state and position.
		return 0;
	}


	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Every branch below returns the same 0..16 cube, so neither BLOCKSTATE nor FACING changes
		// the shape.
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case EAST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				default -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			};
		}
		if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case EAST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				default -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			};
		}
		return switch (state.m_61143_(FACING)) {
			case NORTH -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			case EAST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			case WEST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			case UP -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			case DOWN -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			default -> Block.m_49796_(0, 0, 0, 16, 16, 16);
		};
	}



	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Ignores state, so every facing and BLOCKSTATE value gets this same shape.
		return Shapes.m_83040_();
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here, since every other method reads FACING or
		// BLOCKSTATE from the state.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Only FACING comes from the context; BLOCKSTATE keeps the default state's value.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// The rotation maps the stored facing to its rotated direction; BLOCKSTATE is carried over
		// unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		// Reports a connection on every side, whatever the state.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// The 15 here starts the cycle; m_213897_ keeps it going by passing 1 on each run.
		world.m_186460_(pos, this, 15);
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());

	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
		// Passing 1 again on every run is what keeps this method recurring after the first call
		// from m_6807_.
		world.m_186460_(pos, this, 1);

		// The light map is only touched when shimmer was found and the code runs on the client
		// distribution; other cases only run the procedure above.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			
			if(blockstate.m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					// Adding 0.5 on each axis centres the light in the block, e.g. block (10, 64,
					// -3) gets its light at (10.5, 64.5, -2.5).
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = 0xFF0000FF;
					float radius = 3;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// Null is allowed from addLight; it is still stored, so the next run retries
					// because get returns null again.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), currentColorLight);
				}else {
					currentColorLight.update();
				}
			}else if( blockstate.m_61143_(BLOCKSTATE) == 1) {
				if (currentColorLight != null) {
					currentColorLight.remove();
					colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
				}
			}
		}

	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state)  {
		// The lock matches m_213897_, so removal cannot interleave with a tick that is reading or
		// filling the same map entry.
		if (shimmerload == 1) synchronized (colorlight) {	
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				// Null rather than removing the key, consistent with m_213897_, whose null check
				// then creates a fresh light if the block returns to state 2.
				colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
			}
		}	

	}


	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same light clean-up as m_6786_, keyed by the same "x-y-z" string.
		if (shimmerload == 1) synchronized (colorlight) {	
			super.m_7592_(world, pos, e);

			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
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


		// The hit position and face read above are not passed on; only coordinates and player
		// reach the procedure, and the result is SUCCESS whatever the procedure does.
		NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Null when there is no block entity or it does not implement MenuProvider.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed block gets its own entity built from its position and state.
		return new NeonLightRedstoneLampBlueBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards the event id and parameter to the block entity, and gives false when none
		// exists at the position.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Only runs when the block itself changes, so switching BLOCKSTATE or FACING on the same
		// block keeps the entity and its light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightRedstoneLampBlueBlockEntity be) {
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
		// Gives true for every state, pairing with m_6782_ below.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		// Any other or missing block entity yields 0.
		return tileentity instanceof NeonLightRedstoneLampBlueBlockEntity be ? AbstractContainerMenu.m_38938_(be) : 0;
	}
}
