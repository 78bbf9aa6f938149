/*
 * Defines a directional panel block whose integer BLOCKSTATE (0 to 2) sets a constructor-mapped
 * value and, when the shimmer mod is loaded, whether a coloured point light exists at its
 * position. Placement, ticking and right-clicks hand their work to the NeonLight procedures. Each
 * tick reruns the tick procedure, repeats the m_186460_ call with 1, and then matches the light to
 * the BLOCKSTATE it was given. Lights live in the per-instance colorlight map, keyed by a position
 * string, and every read or write of that map happens while synchronized on it. The static
 * shimmerload flag, set by execute, gates all light work, and a companion block entity backs the
 * menu, event and container-value methods.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightPaneLightLightBlueBlockEntity;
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

public class NeonLightPaneLightLightBlueBlock extends Block implements EntityBlock {
	/**
	 * Three values: the tick adds or keeps a light for 2, removes it for 1, and changes nothing
	 * for 0.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate",0,2);
	/**
	 * Keys are "x-y-z" built with String.valueOf, so pos (10, 64, -3) gives "10-64--3". A value
	 * may be null after a removal or a failed addLight, and the code treats that the same as a
	 * missing key.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Set to 1 when shimmer is loaded and 0 otherwise. It is static, so one value is shared by
	 * every instance and rewritten each time the constructor runs.
	 */
	public static int shimmerload = 0;
	/**
	 * The event argument is never read; the constructor calls this with null.
	 */
	public static void execute(@Nullable Event event) {
		if(ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}
	public NeonLightPaneLightLightBlueBlock() {
		// The lambda gives 7 when BLOCKSTATE is 2 and 0 for both 1 and 0.
		super(BlockBehaviour.Properties.m_284310_().m_60913_(1.0F, 10.0F).m_60918_(SoundType.f_56744_).m_280658_(NoteBlockInstrument.HAT).m_60953_(s -> s.m_61143_(BLOCKSTATE) == 1 ? 0 : s.m_61143_(BLOCKSTATE) == 2 ? 7 : 0).m_60955_()
			.m_60924_((bs, br, bp) -> false));
		// The default state faces NORTH until placement overrides FACING.
		this.m_49959_((this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));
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
	
	/**
	 * Every facing yields the same five boxes in all three BLOCKSTATE branches. Four edge strips,
	 * each 0.5 deep, form a frame, and a full sheet 0.5 deep sits behind them, so the shape is 1
	 * unit thick. Coordinates run from 0 to 16 across the block.
	 */
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		if(state.m_61143_(BLOCKSTATE)==1) {
			switch (state.m_61143_(FACING)) {
				case NORTH:
					// For NORTH the frame sits at z 15.5 to 16 and the sheet at z 15 to 15.5,
					// against the high-z side of the block space.
					return Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), 
					m_49796_(0, 15, 15.5, 16, 16, 16),
					m_49796_(0, 1, 15.5, 1, 15, 16),
					m_49796_(15, 1, 15.5, 16, 15, 16),
					m_49796_(0, 0, 15, 16, 16, 15.5)
					);
				case EAST:
					return Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), 
					m_49796_(0, 15, 0, 0.5, 16, 16),
					m_49796_(0, 1, 0, 0.5, 15, 1),
					m_49796_(0, 1, 15, 0.5, 15, 16),
					m_49796_(0.5, 0, 0, 1, 16, 16)
					);
				case WEST:
					return Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), 
					m_49796_(15.5, 15, 0, 16, 16, 16),
					m_49796_(15.5, 1, 15, 16, 15, 16),
					m_49796_(15.5, 1, 0, 16, 15, 1),
					m_49796_(15, 0, 0, 15.5, 16, 16)
					);
				case UP:
					// For UP the frame lies at y 0 to 0.5 with the sheet above it, up to y 1.
					return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), 
					m_49796_(0, 0, 15, 16, 0.5, 16),
					m_49796_(0, 0, 1, 1, 0.5, 15),
					m_49796_(15, 0, 1, 16, 0.5, 15),
					m_49796_(0, 0.5, 0, 16, 1, 16)
					);
				case DOWN:
					return Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), 
					m_49796_(0, 15.5, 0, 16, 16, 1),
					m_49796_(0, 15.5, 1, 1, 16, 15),
					m_49796_(15, 15.5, 1, 16, 16, 15),
					m_49796_(0, 15, 0, 16, 15.5, 16)
					);
				default:
					// NORTH, EAST, WEST, UP and DOWN have their own cases, so default only ever
					// handles SOUTH. It mirrors NORTH at z 0 to 1.
					return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), 
					m_49796_(0, 15, 0, 16, 16, 0.5),
					m_49796_(15, 1, 0, 16, 15, 0.5),
					m_49796_(0, 1, 0, 1, 15, 0.5),
					m_49796_(0, 0, 0.5, 16, 16, 1)
					);
			}
		}
		else if(state.m_61143_(BLOCKSTATE)==2) {
			switch (state.m_61143_(FACING)) {
				case NORTH:
					return Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), 
					m_49796_(0, 15, 15.5, 16, 16, 16),
					m_49796_(0, 1, 15.5, 1, 15, 16),
					m_49796_(15, 1, 15.5, 16, 15, 16),
					m_49796_(0, 0, 15, 16, 16, 15.5)
					);
				case EAST:
					return Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), 
					m_49796_(0, 15, 0, 0.5, 16, 16),
					m_49796_(0, 1, 0, 0.5, 15, 1),
					m_49796_(0, 1, 15, 0.5, 15, 16),
					m_49796_(0.5, 0, 0, 1, 16, 16)
					);
				case WEST:
					return Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), 
					m_49796_(15.5, 15, 0, 16, 16, 16),
					m_49796_(15.5, 1, 15, 16, 15, 16),
					m_49796_(15.5, 1, 0, 16, 15, 1),
					m_49796_(15, 0, 0, 15.5, 16, 16)
					);
				case UP:
					return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), 
					m_49796_(0, 0, 15, 16, 0.5, 16),
					m_49796_(0, 0, 1, 1, 0.5, 15),
					m_49796_(15, 0, 1, 16, 0.5, 15),
					m_49796_(0, 0.5, 0, 16, 1, 16)
					);
				case DOWN:
					return Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), 
					m_49796_(0, 15.5, 0, 16, 16, 1),
					m_49796_(0, 15.5, 1, 1, 16, 15),
					m_49796_(15, 15.5, 1, 16, 16, 15),
					m_49796_(0, 15, 0, 16, 15.5, 16)
					);
				default:
					return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), 
					m_49796_(0, 15, 0, 16, 16, 0.5),
					m_49796_(15, 1, 0, 16, 15, 0.5),
					m_49796_(0, 1, 0, 1, 15, 0.5),
					m_49796_(0, 0, 0.5, 16, 16, 1)
					);
			}
		} else {
			switch (state.m_61143_(FACING)) {
				case NORTH:
					return Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), 
					m_49796_(0, 15, 15.5, 16, 16, 16),
					m_49796_(0, 1, 15.5, 1, 15, 16),
					m_49796_(15, 1, 15.5, 16, 15, 16),
					m_49796_(0, 0, 15, 16, 16, 15.5)
					);
				case EAST:
					return Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), 
					m_49796_(0, 15, 0, 0.5, 16, 16),
					m_49796_(0, 1, 0, 0.5, 15, 1),
					m_49796_(0, 1, 15, 0.5, 15, 16),
					m_49796_(0.5, 0, 0, 1, 16, 16)
					);
				case WEST:
					return Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), 
					m_49796_(15.5, 15, 0, 16, 16, 16),
					m_49796_(15.5, 1, 15, 16, 15, 16),
					m_49796_(15.5, 1, 0, 16, 15, 1),
					m_49796_(15, 0, 0, 15.5, 16, 16)
					);
				case UP:
					return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), 
					m_49796_(0, 0, 15, 16, 0.5, 16),
					m_49796_(0, 0, 1, 1, 0.5, 15),
					m_49796_(15, 0, 1, 16, 0.5, 15),
					m_49796_(0, 0.5, 0, 16, 1, 16)
					);
				case DOWN:
					return Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), 
					m_49796_(0, 15.5, 0, 16, 16, 1),
					m_49796_(0, 15.5, 1, 1, 16, 15),
					m_49796_(15, 15.5, 1, 16, 16, 15),
					m_49796_(0, 15, 0, 16, 15.5, 16)
					);
				default:
					return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), 
					m_49796_(0, 15, 0, 16, 16, 0.5),
					m_49796_(15, 1, 0, 16, 15, 0.5),
					m_49796_(0, 1, 0, 1, 15, 0.5),
					m_49796_(0, 0, 0.5, 16, 16, 1)
					);
			}
		}
	}
	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here, or the m_61124_ and m_61143_ calls on them
		// elsewhere in the class would fail.
		builder.m_61104_(FACING, BLOCKSTATE);
	}
	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Only FACING comes from the placement context; BLOCKSTATE keeps the default state's
		// value.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}
	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}
	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Turns the mirror into a rotation for the current FACING and applies it through m_60717_.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
	
	/**
	 * Reports true for every side and state.
	 */
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}
	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Calls m_186460_ with this block and 15 before the placement procedure runs; the tick
		// method repeats the call with 1 on each run.
		world.m_186460_(pos, this, 15);
		NeonLightPaneLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}
	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
        super.m_213897_(blockstate, world, pos, random);
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
		// The procedure runs before the light sync, and the sync reads the blockstate argument.
		// Any BLOCKSTATE change the procedure makes is therefore only reflected on a later tick.
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		world.m_186460_(pos, this, 1);
		// The dist check is per process, not per level, so this can run on a ServerLevel whenever
		// the process is a client distribution.
		if(shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x)+ "-" + String.valueOf(y)+ "-" + String.valueOf(z));
			if (blockstate.m_61143_(BLOCKSTATE)==2) {
				// Null covers both a missing key and a stored null, so a failed addLight is tried
				// again on the next tick.
				if (currentColorLight == null) {
					// The light goes at the centre of the block: pos (10, 64, -3) gives (10.5,
					// 64.5, -2.5).
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = 0xFF00EEFE;
					float radius = 3;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();
					// The result is stored even when addLight returned null.
					this.colorlight.put(String.valueOf(x)+ "-" + String.valueOf(y)+ "-" + String.valueOf(z), currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if (blockstate.m_61143_(BLOCKSTATE)==1) {
				if (currentColorLight != null) {
					currentColorLight.remove();
					this.colorlight.put(String.valueOf(x)+ "-" + String.valueOf(y)+ "-" + String.valueOf(z), null);
				}
			}
		}
	}
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Everything here, the super call included, runs only while shimmerload is 1. Unlike the
		// tick, there is no distribution check.
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x)+ "-" + String.valueOf(y)+ "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				this.colorlight.put(String.valueOf(x)+ "-" + String.valueOf(y)+ "-" + String.valueOf(z), null);
			}
		}
	}
	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same light clean-up as m_6786_, run for an explosion and also gated on shimmerload.
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight.get(String.valueOf(x)+ "-" + String.valueOf(y)+ "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				this.colorlight.put(String.valueOf(x)+ "-" + String.valueOf(y)+ "-" + String.valueOf(z), null);
			}
		}
	}
	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The super result is dropped, and the method returns SUCCESS whatever the procedure does.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
        NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}
	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Returns null when there is no block entity or it is not a MenuProvider.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightPaneLightLightBlueBlockEntity(pos, state);
	}
	
	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards the event to the block entity's m_7531_, or returns false when there is no
		// block entity.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}
	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Only a change to a different block runs this branch. A change of FACING or BLOCKSTATE on
		// the same block does nothing here, and super is not called in that case either.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightPaneLightLightBlueBlockEntity be) {
				// Drops the block entity's contents at pos, then calls m_46717_ with this block.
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
		// The value comes from AbstractContainerMenu.m_38938_ over the block entity; any other or
		// missing block entity gives 0.
		if (tileentity instanceof NeonLightPaneLightLightBlueBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		return 0;
	}
}
