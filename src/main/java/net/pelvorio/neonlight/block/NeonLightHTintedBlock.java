/*
 * Defines a thin bar-shaped light block that takes its facing from the clicked face, can hold
 * water, and has a BLOCKSTATE property from 0 to 2. That property drives both its vanilla light
 * level and an optional Shimmer coloured point light. Placing the block schedules a tick and runs
 * an added procedure; each tick runs an update procedure and schedules the next, so the block
 * keeps ticking for as long as it exists. On the client, with Shimmer loaded, that loop keeps one
 * ColorPointLight per position in the colorlight map, created while BLOCKSTATE is 2 and removed
 * while it is 1. Breaking, exploding or replacing the block removes that light, and a paired block
 * entity supplies menus, events, drops and comparator output.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightHTintedBlockEntity;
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

public class NeonLightHTintedBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * Mode switch: 2 gives light level 2 and a Shimmer light, 1 gives level 0 and removes any
	 * Shimmer light, and 0 gives level 0 and leaves the Shimmer map untouched.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	// Shimmer colored lights, keyed by "x-y-z"
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * Static, so every instance shares it: 1 when the Shimmer mod is loaded, otherwise 0. Every
	 * Shimmer-light branch below is gated on it.
	 */
	public static int shimmerload = 0;

	/**
	 * The event is never read, so callers may pass null, as the constructor does.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightHTintedBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f).m_60953_(s -> {
					// Light emission by BLOCKSTATE: 2 gives level 2, while 1 and 0 both give 0.
					if ((s.m_61143_(BLOCKSTATE)).intValue() == 1)
						return 0;
					if ((s.m_61143_(BLOCKSTATE)).intValue() == 2)
						return 2;
					return 0;
				}).m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state faces NORTH and is dry. BLOCKSTATE keeps its first value, 0, so a new
		// block emits no light until something changes that value.
		this.m_49959_((BlockState) (this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH)).m_61124_(WATERLOGGED,
				false));
		// Sets shimmerload before any placed block can tick.
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// Skylight passes down only while the fluid state is empty, which means only while the
		// block is not waterlogged.
		return state.m_60819_().m_76178_();
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// No collision at all, so entities pass through; only the outline from m_5940_ can be
		// targeted.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// All three BLOCKSTATE branches return identical shapes, so the outline depends only on
		// FACING. Each shape joins a 1-pixel core bar, a 2-pixel housing around it and two end
		// caps, in 0–16 box units. The bar lies against the face opposite FACING: UP spans y 0–3,
		// and DOWN spans y 13–16.
		if ((state.m_61143_(BLOCKSTATE)).intValue() == 1) {
			return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes
					.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
							new VoxelShape[] { m_49796_(2, 7, 13, 14, 9, 15),
									m_49796_(14, 7, 13, 16, 9, 16), m_49796_(0, 7, 13, 2, 9, 16) });
			case EAST -> Shapes
					.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
							new VoxelShape[] { m_49796_(1, 7, 2, 3, 9, 14),
									m_49796_(0, 7, 14, 3, 9, 16), m_49796_(0, 7, 0, 3, 9, 2) });
			case WEST -> Shapes
					.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
							new VoxelShape[] { m_49796_(13, 7, 2, 15, 9, 14),
									m_49796_(13, 7, 0, 16, 9, 2), m_49796_(13, 7, 14, 16, 9, 16) });
			case UP -> Shapes
					.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
							new VoxelShape[] { m_49796_(2, 1, 7, 14, 3, 9),
									m_49796_(14, 0, 7, 16, 3, 9), m_49796_(0, 0, 7, 2, 3, 9) });
			case DOWN -> Shapes
					.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
							new VoxelShape[] { m_49796_(2, 13, 7, 14, 15, 9),
									m_49796_(14, 13, 7, 16, 16, 9), m_49796_(0, 13, 7, 2, 16, 9) });
			// Reached only by SOUTH, the one direction not listed, giving a bar along z 0–3.
			default -> Shapes
					.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
							new VoxelShape[] { m_49796_(2, 7, 1, 14, 9, 3),
									m_49796_(0, 7, 0, 2, 9, 3), m_49796_(14, 7, 0, 16, 9, 3) });
			};
		} else if ((state.m_61143_(BLOCKSTATE)).intValue() == 2) {
			return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes
					.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
							new VoxelShape[] { m_49796_(2, 7, 13, 14, 9, 15),
									m_49796_(14, 7, 13, 16, 9, 16), m_49796_(0, 7, 13, 2, 9, 16) });
			case EAST -> Shapes
					.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
							new VoxelShape[] { m_49796_(1, 7, 2, 3, 9, 14),
									m_49796_(0, 7, 14, 3, 9, 16), m_49796_(0, 7, 0, 3, 9, 2) });
			case WEST -> Shapes
					.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
							new VoxelShape[] { m_49796_(13, 7, 2, 15, 9, 14),
									m_49796_(13, 7, 0, 16, 9, 2), m_49796_(13, 7, 14, 16, 9, 16) });
			case UP -> Shapes
					.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
							new VoxelShape[] { m_49796_(2, 1, 7, 14, 3, 9),
									m_49796_(14, 0, 7, 16, 3, 9), m_49796_(0, 0, 7, 2, 3, 9) });
			case DOWN -> Shapes
					.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
							new VoxelShape[] { m_49796_(2, 13, 7, 14, 15, 9),
									m_49796_(14, 13, 7, 16, 16, 9), m_49796_(0, 13, 7, 2, 16, 9) });
			default -> Shapes
					.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
							new VoxelShape[] { m_49796_(2, 7, 1, 14, 9, 3),
									m_49796_(0, 7, 0, 2, 9, 3), m_49796_(14, 7, 0, 16, 9, 3) });
			};
		}
		return switch (state.m_61143_(FACING)) {
		case NORTH -> Shapes
				.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
						new VoxelShape[] { m_49796_(2, 7, 13, 14, 9, 15),
								m_49796_(14, 7, 13, 16, 9, 16), m_49796_(0, 7, 13, 2, 9, 16) });
		case EAST -> Shapes
				.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
						new VoxelShape[] { m_49796_(1, 7, 2, 3, 9, 14),
								m_49796_(0, 7, 14, 3, 9, 16), m_49796_(0, 7, 0, 3, 9, 2) });
		case WEST -> Shapes
				.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
						new VoxelShape[] { m_49796_(13, 7, 2, 15, 9, 14),
								m_49796_(13, 7, 0, 16, 9, 2), m_49796_(13, 7, 14, 16, 9, 16) });
		case UP -> Shapes
				.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5), new VoxelShape[] { m_49796_(2, 1, 7, 14, 3, 9),
						m_49796_(14, 0, 7, 16, 3, 9), m_49796_(0, 0, 7, 2, 3, 9) });
		case DOWN -> Shapes
				.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5), new VoxelShape[] { m_49796_(2, 13, 7, 14, 15, 9),
						m_49796_(14, 13, 7, 16, 16, 9), m_49796_(0, 13, 7, 2, 16, 9) });
		default -> Shapes
				.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5), new VoxelShape[] { m_49796_(2, 7, 1, 14, 9, 3),
						m_49796_(0, 7, 0, 2, 9, 3), m_49796_(14, 7, 0, 16, 9, 3) });
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Every property used in a state must be registered here, or setting it throws.
		builder.m_61104_(FACING, WATERLOGGED, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Checks the fluid already at the target position, so placing the block into that water
		// makes it waterlogged.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		// FACING is the clicked face. A block placed on top of another therefore faces UP, and its
		// bar rests on the floor.
		return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, flag);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring is turned into the equivalent rotation of FACING.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// While waterlogged the block reports a still water fluid state; otherwise it reports the
		// default from super.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false)
				: super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world,
			BlockPos currentPos, BlockPos facingPos) {
		// Schedules a water tick at the fluid's own delay, so nearby water reacts when neighbours
		// change.
		if (state.m_61143_(WATERLOGGED))
			world.m_186469_(currentPos, Fluids.f_76193_,
					Fluids.f_76193_.m_6718_(world));
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		// Accepts a redstone connection from every side, including a null side.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// The first tick comes one game tick after placement. The tick handler reschedules itself,
		// so this call starts the loop.
		world.m_186460_(pos, this, 1);
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Rescheduled before the light work, so the loop continues even when Shimmer is absent.
		world.m_186460_(pos, this, 1);
		// The check is on the distribution, not on the level, so a dedicated server never adds
		// lights. The map is locked because the destroy and explosion paths edit it too.
		if(shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// Key format example: a block at (-3, 64, 10) builds "-3-64-10". The destroy and
			// explosion paths build the same string.
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			if ((blockstate.m_61143_(BLOCKSTATE)).intValue() == 2) {
			    // A null result covers both a light that never existed and one removed earlier
			    // (stored as null), so switching from 1 back to 2 creates a new light.
			    if(currentColorLight == null) {
			        // Centres the light in the block; position (4, 70, -2) gives (4.5, 70.5,
			        // -1.5).
			        Vec3 OFFSET = new Vec3(pos.m_123341_()+0.5, pos.m_123342_()+0.5, pos.m_123343_()+0.5);
			        Vector3f OffsetVector3f = new Vector3f((float)OFFSET.m_7096_(), (float)OFFSET.m_7098_(), (float)OFFSET.m_7094_());
			        // The packed int colour is passed unchanged to addLight, together with a
			        // 3-block radius.
			        int Color = -13172610;
			        float radius = 3.0f;
			        currentColorLight = LightManager.INSTANCE.addLight(OffsetVector3f, Color, radius);
			        // addLight may return null. That null is still stored, and the next tick sees
			        // null and tries again.
			        if (currentColorLight != null) currentColorLight.update();
			        colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), currentColorLight);
			   } else {
			   	// An existing light is refreshed on every tick that BLOCKSTATE stays 2.
			   	currentColorLight.update();
			   }
			} else if ((blockstate.m_61143_(BLOCKSTATE)).intValue() == 1) {
			    if(currentColorLight != null) {
			    	currentColorLight.remove(); 
			        // Stores null rather than removing the key; get reads both the same way.
			        colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
			    }
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Light cleanup when the block is destroyed; m_6810_ also calls this path when the block
		// is replaced.
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			if(currentColorLight != null) {
				currentColorLight.remove(); 
				 colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same cleanup when an explosion removes the block.
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			if(currentColorLight != null) {
				currentColorLight.remove(); 
				 colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The super result is ignored; every click runs the procedure and returns SUCCESS.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// --hit X,Y,Z values
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		// The procedure receives only the position and the player, not the hit details.
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Returns null when there is no block entity or it does not provide a menu.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed block gets its own entity.
		return new NeonLightHTintedBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards the block event to the entity; returns false when no entity exists.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block type changes, so BLOCKSTATE, FACING or WATERLOGGED changes keep
		// the entity and the light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightHTintedBlockEntity be) {
				// Drops the entity's contents, then updates comparator neighbours so their output
				// drops to match.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			// Super runs last because it removes the block entity, which the steps above still
			// read.
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		// Required for m_6782_ to be consulted by comparators.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		// Comparator output is the fill level of the entity's container; it is 0 when the entity
		// is absent or of another type.
		if (tileentity instanceof NeonLightHTintedBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
