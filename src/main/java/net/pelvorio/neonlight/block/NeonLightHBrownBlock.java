/*
 * A directional, waterloggable lamp block with three modes, 0 to 2, stored in its BLOCKSTATE
 * property. Only mode 2 gives a light level (7), while the outline shape depends only on facing.
 * Placing the block schedules a tick, and each tick schedules the next one after it. When the
 * shimmer mod is loaded and the game runs on the client, each tick adds or refreshes a coloured
 * point light for mode 2 and removes it for mode 1. These lights are kept in a map on the block
 * instance and keyed by position, and the removal paths clear them from that map. Each placed
 * block gets its own block entity, which serves menus, block events, dropped contents and an
 * integer readout.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightHBrownBlockEntity;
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

@SuppressWarnings("deprecation")
public class NeonLightHBrownBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * Mode property with the allowed values 0, 1 and 2, read by the light-level lambda, the
	 * outline switch and the tick light logic.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Holds one light per position for every placement of this block, because the map lives on the
	 * single block instance. Keys are "x-y-z", so (10, 64, -3) becomes "10-64--3". Cleared entries
	 * are set to null, not removed, so a null from get means either "never made" or "removed".
	 * Each access locks on the map.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * Static flag shared by every instance: 1 when the shimmer mod is loaded, 0 otherwise. It is
	 * rewritten by execute on each construction.
	 */
	public static int shimmerload = 0;
	/**
	 * Ignores the event argument and sets shimmerload from the mod list at the moment of the call.
	 */
	public static void execute(
	
	@Nullable Event event
	) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightHBrownBlock() {
		// The light-level lambda maps mode 1 to 0, mode 2 to 7 and mode 0 to 0, so only mode 2
		// lights its surroundings.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f)
				.m_60953_(s -> s.m_61143_(BLOCKSTATE) == 1 ? 0 : s.m_61143_(BLOCKSTATE) == 2 ? 7 : 0).m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state faces NORTH and is not waterlogged, and BLOCKSTATE keeps the
		// property's own default.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));
		// Runs at construction time, so shimmerload reflects the mods loaded when the block is
		// built.
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// True only when the state carries no fluid, so a waterlogged lamp answers false.
		return state.m_60819_().m_76178_();
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Zero for every state and position.
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// The same shape for every state and position, with no dependence on mode or facing.
		return Shapes.m_83040_();
	}

	
	/**
	 * All three mode branches below build identical shapes, so the outline depends only on FACING.
	 * Each shape is the union of a thin bar, a thicker bar around it and two end pieces, in
	 * coordinates from 0 to 16 across the cell. For NORTH, the bars span x 2 to 14 at z 13 to 15,
	 * and the end pieces cover x 0 to 2 and 14 to 16 out to z 16.
	 */
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos,
			CollisionContext context) {
		if (state.m_61143_(BLOCKSTATE) == 1) {
			VoxelShape shape;
			switch (state.m_61143_(FACING)) {
				case NORTH:
					shape = Shapes	.m_83124_(
							Block.m_49796_(2.0, 7.5, 13.5, 14.0, 8.5, 14.5),
							new VoxelShape[] { Block.m_49796_(2.0, 7.0, 13.0, 14.0, 9.0, 15.0),
									Block.m_49796_(14.0, 7.0, 13.0, 16.0, 9.0, 16.0),
									Block.m_49796_(0.0, 7.0, 13.0, 2.0, 9.0, 16.0) });
					break;
				case EAST:
					shape = Shapes.m_83124_(Block.m_49796_(1.5, 7.5, 2.0, 2.5, 8.5, 14.0),
							new VoxelShape[] { Block.m_49796_(1.0, 7.0, 2.0, 3.0, 9.0, 14.0),
									Block.m_49796_(0.0, 7.0, 14.0, 3.0, 9.0, 16.0),
									Block.m_49796_(0.0, 7.0, 0.0, 3.0, 9.0, 2.0) });
					break;
				case WEST:
					shape = Shapes.m_83124_(Block.m_49796_(13.5, 7.5, 2.0, 14.5, 8.5, 14.0),
							new VoxelShape[] { Block.m_49796_(13.0, 7.0, 2.0, 15.0, 9.0, 14.0),
									Block.m_49796_(13.0, 7.0, 0.0, 16.0, 9.0, 2.0),
									Block.m_49796_(13.0, 7.0, 14.0, 16.0, 9.0, 16.0) });
					break;
				case UP:
					shape = Shapes.m_83124_(Block.m_49796_(2.0, 1.5, 7.5, 14.0, 2.5, 8.5),
							new VoxelShape[] { Block.m_49796_(2.0, 1.0, 7.0, 14.0, 3.0, 9.0),
									Block.m_49796_(14.0, 0.0, 7.0, 16.0, 3.0, 9.0),
									Block.m_49796_(0.0, 0.0, 7.0, 2.0, 3.0, 9.0) });
					break;
				case DOWN:
					shape = Shapes.m_83124_(Block.m_49796_(2.0, 13.5, 7.5, 14.0, 14.5, 8.5),
							new VoxelShape[] { Block.m_49796_(2.0, 13.0, 7.0, 14.0, 15.0, 9.0),
									Block.m_49796_(14.0, 13.0, 7.0, 16.0, 16.0, 9.0),
									Block.m_49796_(0.0, 13.0, 7.0, 2.0, 16.0, 9.0) });
					break;
				// NORTH, EAST, WEST, UP and DOWN are matched above, so this branch covers only
				// SOUTH, with the pieces against z 0 to 3.
				default:
					shape = Shapes.m_83124_(Block.m_49796_(2.0, 7.5, 1.5, 14.0, 8.5, 2.5),
							new VoxelShape[] { Block.m_49796_(2.0, 7.0, 1.0, 14.0, 9.0, 3.0),
									Block.m_49796_(0.0, 7.0, 0.0, 2.0, 9.0, 3.0),
									Block.m_49796_(14.0, 7.0, 0.0, 16.0, 9.0, 3.0) });
					break;
			}
			return shape;
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			VoxelShape shape;
			switch (state.m_61143_(FACING)) {
				case NORTH:
					shape = Shapes	.m_83124_(
							Block.m_49796_(2.0, 7.5, 13.5, 14.0, 8.5, 14.5),
							new VoxelShape[] { Block.m_49796_(2.0, 7.0, 13.0, 14.0, 9.0, 15.0),
									Block.m_49796_(14.0, 7.0, 13.0, 16.0, 9.0, 16.0),
									Block.m_49796_(0.0, 7.0, 13.0, 2.0, 9.0, 16.0) });
					break;
				case EAST:
					shape = Shapes.m_83124_(Block.m_49796_(1.5, 7.5, 2.0, 2.5, 8.5, 14.0),
							new VoxelShape[] { Block.m_49796_(1.0, 7.0, 2.0, 3.0, 9.0, 14.0),
									Block.m_49796_(0.0, 7.0, 14.0, 3.0, 9.0, 16.0),
									Block.m_49796_(0.0, 7.0, 0.0, 3.0, 9.0, 2.0) });
					break;
				case WEST:
					shape = Shapes.m_83124_(Block.m_49796_(13.5, 7.5, 2.0, 14.5, 8.5, 14.0),
							new VoxelShape[] { Block.m_49796_(13.0, 7.0, 2.0, 15.0, 9.0, 14.0),
									Block.m_49796_(13.0, 7.0, 0.0, 16.0, 9.0, 2.0),
									Block.m_49796_(13.0, 7.0, 14.0, 16.0, 9.0, 16.0) });
					break;
				case UP:
					shape = Shapes.m_83124_(Block.m_49796_(2.0, 1.5, 7.5, 14.0, 2.5, 8.5),
							new VoxelShape[] { Block.m_49796_(2.0, 1.0, 7.0, 14.0, 3.0, 9.0),
									Block.m_49796_(14.0, 0.0, 7.0, 16.0, 3.0, 9.0),
									Block.m_49796_(0.0, 0.0, 7.0, 2.0, 3.0, 9.0) });
					break;
				case DOWN:
					shape = Shapes.m_83124_(Block.m_49796_(2.0, 13.5, 7.5, 14.0, 14.5, 8.5),
							new VoxelShape[] { Block.m_49796_(2.0, 13.0, 7.0, 14.0, 15.0, 9.0),
									Block.m_49796_(14.0, 13.0, 7.0, 16.0, 16.0, 9.0),
									Block.m_49796_(0.0, 13.0, 7.0, 2.0, 16.0, 9.0) });
					break;
				default:
					shape = Shapes.m_83124_(Block.m_49796_(2.0, 7.5, 1.5, 14.0, 8.5, 2.5),
							new VoxelShape[] { Block.m_49796_(2.0, 7.0, 1.0, 14.0, 9.0, 3.0),
									Block.m_49796_(0.0, 7.0, 0.0, 2.0, 9.0, 3.0),
									Block.m_49796_(14.0, 7.0, 0.0, 16.0, 9.0, 3.0) });
					break;
			}
			return shape;
		} else {
			VoxelShape shape;
			switch (state.m_61143_(FACING)) {
				case NORTH:
					shape = Shapes	.m_83124_(
							Block.m_49796_(2.0, 7.5, 13.5, 14.0, 8.5, 14.5),
							new VoxelShape[] { Block.m_49796_(2.0, 7.0, 13.0, 14.0, 9.0, 15.0),
									Block.m_49796_(14.0, 7.0, 13.0, 16.0, 9.0, 16.0),
									Block.m_49796_(0.0, 7.0, 13.0, 2.0, 9.0, 16.0) });
					break;
				case EAST:
					shape = Shapes.m_83124_(Block.m_49796_(1.5, 7.5, 2.0, 2.5, 8.5, 14.0),
							new VoxelShape[] { Block.m_49796_(1.0, 7.0, 2.0, 3.0, 9.0, 14.0),
									Block.m_49796_(0.0, 7.0, 14.0, 3.0, 9.0, 16.0),
									Block.m_49796_(0.0, 7.0, 0.0, 3.0, 9.0, 2.0) });
					break;
				case WEST:
					shape = Shapes.m_83124_(Block.m_49796_(13.5, 7.5, 2.0, 14.5, 8.5, 14.0),
							new VoxelShape[] { Block.m_49796_(13.0, 7.0, 2.0, 15.0, 9.0, 14.0),
									Block.m_49796_(13.0, 7.0, 0.0, 16.0, 9.0, 2.0),
									Block.m_49796_(13.0, 7.0, 14.0, 16.0, 9.0, 16.0) });
					break;
				case UP:
					shape = Shapes.m_83124_(Block.m_49796_(2.0, 1.5, 7.5, 14.0, 2.5, 8.5),
							new VoxelShape[] { Block.m_49796_(2.0, 1.0, 7.0, 14.0, 3.0, 9.0),
									Block.m_49796_(14.0, 0.0, 7.0, 16.0, 3.0, 9.0),
									Block.m_49796_(0.0, 0.0, 7.0, 2.0, 3.0, 9.0) });
					break;
				case DOWN:
					shape = Shapes.m_83124_(Block.m_49796_(2.0, 13.5, 7.5, 14.0, 14.5, 8.5),
							new VoxelShape[] { Block.m_49796_(2.0, 13.0, 7.0, 14.0, 15.0, 9.0),
									Block.m_49796_(14.0, 13.0, 7.0, 16.0, 16.0, 9.0),
									Block.m_49796_(0.0, 13.0, 7.0, 2.0, 16.0, 9.0) });
					break;
				default:
					shape = Shapes.m_83124_(Block.m_49796_(2.0, 7.5, 1.5, 14.0, 8.5, 2.5),
							new VoxelShape[] { Block.m_49796_(2.0, 7.0, 1.0, 14.0, 9.0, 3.0),
									Block.m_49796_(0.0, 7.0, 0.0, 2.0, 9.0, 3.0),
									Block.m_49796_(14.0, 7.0, 0.0, 16.0, 9.0, 3.0) });
					break;
			}
			return shape;
		}
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Each property the class reads or sets with m_61143_ or m_61124_ is registered here.
		builder.m_61104_(FACING, WATERLOGGED, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Flag is true only when the fluid already at the placement position is Fluids.f_76193_,
		// the same fluid that WATERLOGGED reports.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		// Facing comes from the placement context, and the mode keeps its default value.
		return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, Boolean.valueOf(flag));
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING is rotated, and the mode and water flag carry over unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// A waterlogged state reports Fluids.f_76193_ via m_76068_(false). Otherwise the
		// superclass decides.
		return state.m_61143_(WATERLOGGED).booleanValue() ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world,
			BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			// While waterlogged, the level is given this position, the fluid and a delay taken
			// from the fluid's own m_6718_, before the normal neighbour handling runs.
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		// Accepts a connection from every side, including a null side.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState,
			boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// A one-tick delay starts the self-rescheduling loop in m_213897_, which is what drives
		// the light updates.
		world.m_186460_(pos, this, 1);
		// Only the coordinates are passed on. The procedure gets no block state.
		NeonLightBlockAddedProcedure	.execute(world, pos.m_123341_(),
				pos.m_123342_(), pos.m_123343_());
	}

	
	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos,
			RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
	
		// The tick procedure runs before the light logic, so the mode read below is the one from
		// the state passed into this tick.
		NeonLightOnTickUpdateProcedure	.execute(world, x, y, z);
	
			
			// Schedules the next tick one step later, so the loop continues for as long as the
			// block keeps ticking.
			world.m_186460_(pos, this, 1);
			// Light work needs both the shimmer flag and a client-side game process. A dedicated
			// server skips it, while a world whose server ticks inside the client runs it.
			if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
				ColorPointLight currentColorLight = this.colorlight	.get(String.valueOf(x) + "-" + String.valueOf(y) + "-"
						+ String.valueOf(z));
				// In mode 2, a light is created on first sight and refreshed with update on every
				// later tick.
				if (blockstate.m_61143_(BLOCKSTATE) == 2) {
					if (currentColorLight == null) {
						// Centres the light in the cell, so position (10, 64, -3) gives (10.5,
						// 64.5, -2.5).
						Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
						Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(),
								(float) lightPos.m_7094_());
						int Color = -9158400;
						float radius = 5;
						// addLight may return null. The map then stores null, and the next tick
						// tries to create the light again.
						currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
						if (currentColorLight != null) currentColorLight.update();
						this.colorlight	.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),
								currentColorLight);
					} else {
						currentColorLight.update();
					}
				} else if (blockstate.m_61143_(BLOCKSTATE) == 1) {
					if (currentColorLight != null) {
						currentColorLight.remove();
						this.colorlight	.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),
								null);
					}
				}
			}
		
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos,
			BlockState state) {
		
		// Both the superclass call and the light clean-up happen only while shimmerload is 1.
		// Unlike the tick, this path does not check for a client process.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight	.get(String.valueOf(x) + "-" + String.valueOf(y) + "-"
					+ String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				// The entry is kept with a null value, so a later mode 2 tick at this position
				// creates a fresh light.
				this.colorlight	.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		
		// Same clean-up as m_6786_, again guarded by shimmerload, including the superclass call.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight	.get(String.valueOf(x) + "-" + String.valueOf(y) + "-"
					+ String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				this.colorlight	.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity,
			InteractionHand hand, BlockHitResult hit) {
		// The superclass result is discarded. The procedure does the work, and SUCCESS is returned
		// for every click whatever the procedure did.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();

		NeonLightVNoneOnBlockRightClickedProcedure	.execute(world, x, y, z,
				entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		// Returns the block entity only when it implements MenuProvider, and null otherwise,
		// including when no entity exists.
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Every placement gets its own entity, bound to this position and state.
		return new NeonLightHBrownBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID,
			int eventParam) {
		// The superclass result is dropped. The event goes to the block entity, and the answer is
		// false when there is none.
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState,
			boolean isMoving) {
		// Runs only when the block is replaced by a different block, so changes to mode, facing or
		// water keep the entity and the light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightHBrownBlockEntity be) {
				// The entity is handed to Containers, then m_46717_ is called with this position
				// and block.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			// Comes last, after the block entity has been read above.
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		// True for every state, and paired with m_6782_ below.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// The value is computed from this block's own entity type by the container-menu helper,
		// and is 0 when the entity is missing or of another type.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightHBrownBlockEntity be) {
			return AbstractContainerMenu.m_38938_(be);
		}
		return 0;
	}
}
