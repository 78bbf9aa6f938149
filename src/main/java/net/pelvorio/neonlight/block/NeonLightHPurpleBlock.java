/*
 * Defines a neon bar block that mounts on a wall, floor or ceiling, can be waterlogged, has a
 * three-value "blockstate" property and owns a container block entity. Placing the block schedules
 * a tick one game tick ahead, and each tick runs the shared update procedure and schedules the
 * next, so the tick repeats every game tick while the block stays. When the "shimmer" mod is
 * loaded, the client-side tick also adds, refreshes or removes a coloured point light kept in
 * colorlight under an "x-y-z" key. Breaking, explosions and replacement clear that entry.
 * Right-clicks, comparator output and block events go to procedures or the block entity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightHPurpleBlockEntity;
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

public class NeonLightHPurpleBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {

	/**
	 * BLOCKSTATE ranges from 0 to 2. Value 2 gets a coloured light and a nonzero value from the
	 * properties lambda, 1 removes the light, and 0 leaves any light as it is.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	/**
	 * One map per block instance, shared by every position of this block and keyed by "x-y-z",
	 * e.g. (10, 64, -3) gives "10-64--3". Access is guarded by synchronizing on the map itself. A
	 * removed light stays under its key as a null value, which get treats like an absent key.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<String, ColorPointLight>();

	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * Set to 1 when a mod with id "shimmer" is loaded, else 0. It is static, so one check covers
	 * every instance, and it gates all light handling.
	 */
	public static int shimmerload = 0;

	/**
	 * The event argument is ignored. The constructor calls this with null, so the flag is set
	 * before any tick or removal reads it.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightHPurpleBlock() {
		// The state-to-int lambda gives 7 only for blockstate 2, and 0 for 0 and 1. The last
		// predicate returns false for every state.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s -> (s.m_61143_(BLOCKSTATE) == 1) ? 0 : (s.m_61143_(BLOCKSTATE) == 2) ? 7 : 0).m_60955_().m_60924_((bs, br, bp) -> false));
		// BLOCKSTATE is not set here, so it keeps the default state's value.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));
		//startup
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// True only when the state holds no fluid, that is, when it is not waterlogged.
		return state.m_60819_().m_76178_();
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return (int) 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Returning an empty shape here leaves only the outline shape below to describe the bar.
		return Shapes.m_83040_();
	}

	/**
	 * Each branch picks boxes by FACING alone, so all three blockstate values give the same
	 * outline. Coordinates are in sixteenths of a block. Each shape is a thin bar from 2 to 14,
	 * plus two end pieces reaching the block edge on the side opposite FACING. For example, UP
	 * yields boxes at y 0 to 3, resting on the floor, and NORTH yields boxes at z 13 to 16.
	 */
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5), m_49796_(2, 7, 13, 14, 9, 15), m_49796_(14, 7, 13, 16, 9, 16), m_49796_(0, 7, 13, 2, 9, 16));
			case EAST -> Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14), m_49796_(1, 7, 2, 3, 9, 14), m_49796_(0, 7, 14, 3, 9, 16), m_49796_(0, 7, 0, 3, 9, 2));
			case WEST -> Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14), m_49796_(13, 7, 2, 15, 9, 14), m_49796_(13, 7, 0, 16, 9, 2), m_49796_(13, 7, 14, 16, 9, 16));
			case UP -> Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5), m_49796_(2, 1, 7, 14, 3, 9), m_49796_(14, 0, 7, 16, 3, 9), m_49796_(0, 0, 7, 2, 3, 9));
			case DOWN -> Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5), m_49796_(2, 13, 7, 14, 15, 9), m_49796_(14, 13, 7, 16, 16, 9), m_49796_(0, 13, 7, 2, 16, 9));
			default -> Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5), m_49796_(2, 7, 1, 14, 9, 3), m_49796_(0, 7, 0, 2, 9, 3), m_49796_(14, 7, 0, 16, 9, 3));
			};
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5), m_49796_(2, 7, 13, 14, 9, 15), m_49796_(14, 7, 13, 16, 9, 16), m_49796_(0, 7, 13, 2, 9, 16));
			case EAST -> Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14), m_49796_(1, 7, 2, 3, 9, 14), m_49796_(0, 7, 14, 3, 9, 16), m_49796_(0, 7, 0, 3, 9, 2));
			case WEST -> Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14), m_49796_(13, 7, 2, 15, 9, 14), m_49796_(13, 7, 0, 16, 9, 2), m_49796_(13, 7, 14, 16, 9, 16));
			case UP -> Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5), m_49796_(2, 1, 7, 14, 3, 9), m_49796_(14, 0, 7, 16, 3, 9), m_49796_(0, 0, 7, 2, 3, 9));
			case DOWN -> Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5), m_49796_(2, 13, 7, 14, 15, 9), m_49796_(14, 13, 7, 16, 16, 9), m_49796_(0, 13, 7, 2, 16, 9));
			default -> Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5), m_49796_(2, 7, 1, 14, 9, 3), m_49796_(0, 7, 0, 2, 9, 3), m_49796_(14, 7, 0, 16, 9, 3));
			};
		}
		return switch (state.m_61143_(FACING)) {
		case NORTH -> Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5), m_49796_(2, 7, 13, 14, 9, 15), m_49796_(14, 7, 13, 16, 9, 16), m_49796_(0, 7, 13, 2, 9, 16));
		case EAST -> Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14), m_49796_(1, 7, 2, 3, 9, 14), m_49796_(0, 7, 14, 3, 9, 16), m_49796_(0, 7, 0, 3, 9, 2));
		case WEST -> Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14), m_49796_(13, 7, 2, 15, 9, 14), m_49796_(13, 7, 0, 16, 9, 2), m_49796_(13, 7, 14, 16, 9, 16));
		case UP -> Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5), m_49796_(2, 1, 7, 14, 3, 9), m_49796_(14, 0, 7, 16, 3, 9), m_49796_(0, 0, 7, 2, 3, 9));
		case DOWN -> Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5), m_49796_(2, 13, 7, 14, 15, 9), m_49796_(14, 13, 7, 16, 16, 9), m_49796_(0, 13, 7, 2, 16, 9));
		default -> Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5), m_49796_(2, 7, 1, 14, 9, 3), m_49796_(0, 7, 0, 2, 9, 3), m_49796_(14, 7, 0, 16, 9, 3));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// All three properties must be registered here, or the m_61124_ and m_61143_ calls on them
		// elsewhere in this class fail.
		builder.m_61104_(new Property[] { FACING, WATERLOGGED, BLOCKSTATE });
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// flag is true only when the fluid at the target position is exactly the water source
		// fluid. FACING comes from the face given by the placement context.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, flag);
	}

	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// The mirror is applied as a rotation derived from the current FACING.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// Waterlogged states report a water source state (the false argument). Other states defer
		// to the parent.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			// Scheduling a water tick lets the contained water spread to neighbours after a shape
			// update.
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// A delay of 1 starts the per-tick loop that m_213897_ keeps going.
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
		// Rescheduling with a delay of 1 on each run is what makes this tick repeat every game
		// tick.
		world.m_186460_(pos, this, 1);

		// Light work runs only with shimmer loaded and on the client distribution. It holds the
		// map lock across the whole lookup-then-modify, so two ticks cannot both add a light for
		// one key.
		if(shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			//SHIMMER
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			if(blockstate.m_61143_(BLOCKSTATE) == 2) {
				if(currentColorLight == null) {
					// The light is centred in the block, e.g. pos (10, 64, -3) gives (10.5, 64.5,
					// -2.5).
					Vec3 lightPos = new Vec3(pos.m_123341_()+0.5, pos.m_123342_()+0.5, pos.m_123343_()+0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());

					// Packs four bytes into one int: 255, 112, 0 and 255, from high to low, give
					// 0xFF7000FF.
					int Color = (255 << 24) | (112 << 16) | (0 << 8) | 255;
					float radius = 5;

					// addLight may return null. The null is still stored, so the next tick finds
					// no light and tries again.
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();

					colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else {
				// Only blockstate 1 removes the light; blockstate 0 keeps whatever light is
				// present.
				if(blockstate.m_61143_(BLOCKSTATE) == 1) {
					if(currentColorLight != null) {
						currentColorLight.remove();
						colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
					}
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState blockstate) {
		//clear light
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, blockstate);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();

			// Removing the light and storing null frees the key, so a fresh light can be added if
			// a block with blockstate 2 is later ticked at this position.
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			if(currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		//clear light
		if(shimmerload == 1) synchronized (colorlight) {
			// Performs the same clean-up as m_6786_, for blocks destroyed by an explosion.
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();

			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z));
			if(currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x)+"-"+String.valueOf(y)+"-"+String.valueOf(z), null);
			}
		};
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The parent result is discarded. After the procedure runs, this method returns SUCCESS
		// whatever the procedure did.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		//EVENT
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Returns the block entity as the menu provider only when it implements MenuProvider, else
		// null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightHPurpleBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards the event id and parameter to the block entity. Without a block entity, the
		// event is not handled.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block type changes. A change of BLOCKSTATE within this block skips
		// this, which leaves light toggling to the tick.
		if (state.m_60734_() != newState.m_60734_()) {
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightHPurpleBlockEntity be) {
				// Drops the block entity's contents at pos, then notifies neighbours that read the
				// comparator signal, before the parent removal runs.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		// Declaring comparator output makes m_6782_ the source of the signal.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// The signal is computed from the block entity's container contents. Any other block
		// entity, or none, gives 0.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightHPurpleBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
