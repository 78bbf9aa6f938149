/*
 * Defines a directional, waterloggable block with a block entity and a three-valued BLOCKSTATE
 * property, and ties a Shimmer coloured point light to each placed instance. When the block is
 * added it schedules a tick one tick later. Every tick then runs NeonLightOnTickUpdateProcedure
 * and schedules the next one, so the loop lasts as long as the block stays. On a client with the
 * shimmer mod loaded, that same tick creates or refreshes the light while BLOCKSTATE is 2 and
 * removes it at 1. The position-keyed colorlight map is the state that destroy, explosion and
 * replacement share with the tick to find and remove that light.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightHLightGrayBlockEntity;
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

/**
 * Each registered instance owns its own colorlight map, so every position where this block type is
 * placed shares that one map.
 */
public class NeonLightHLightGrayBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * Only values 1 and 2 are acted on in the tick. At 0 the tick neither adds nor removes a
	 * light, so an existing light stays as it was.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Keys are "x-y-z" strings and values may be null after a removal. Every access in this class
	 * happens inside synchronized (colorlight).
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * Static, so one flag serves every instance; it is 1 when the "shimmer" mod is loaded,
	 * otherwise 0, and every light-handling branch below tests it.
	 */
	public static int shimmerload;

	/**
	 * The event argument is ignored; the result depends only on ModList, and the constructor calls
	 * this with null.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightHLightGrayBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f).m_60953_(s -> {
					if ((s.m_61143_(BLOCKSTATE)) == 1) {
						return 0;
					}
					;
					if ((s.m_61143_(BLOCKSTATE)) == 2) {
						return 2;
					}
					;
					return 0;
				}).m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state sets FACING to NORTH and WATERLOGGED to false; BLOCKSTATE is not set
		// here.
		this.m_49959_(
				this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState blockstate, BlockGetter worldIn, BlockPos pos) {
		// True exactly when the state's fluid is empty, which through m_5888_ means WATERLOGGED is
		// false.
		return blockstate.m_60819_().m_76178_();
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter w, BlockPos pos) {
		// Returns 0 for every state and position.
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// The same shape for every state, ignoring position and context.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState blockstate, BlockGetter world, BlockPos pos, CollisionContext context) {
		// The BLOCKSTATE 1, BLOCKSTATE 2 and fallback branches build identical shapes, so the
		// result depends only on FACING. Each case unions four boxes in 0–16 units: a thin bar, a
		// box around it and two end pieces. SOUTH has no case and takes default, with boxes at z 0
		// to 3, while NORTH mirrors them to z 13 to 16.
		if ((blockstate.m_61143_(BLOCKSTATE)) == 1) {
			return switch (blockstate.m_61143_(FACING)) {
				default -> Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5), m_49796_(2, 7, 1, 14, 9, 3),
						m_49796_(0, 7, 0, 2, 9, 3), m_49796_(14, 7, 0, 16, 9, 3));
				case NORTH -> Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5), m_49796_(2, 7, 13, 14, 9, 15),
						m_49796_(14, 7, 13, 16, 9, 16), m_49796_(0, 7, 13, 2, 9, 16));
				case EAST -> Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14), m_49796_(1, 7, 2, 3, 9, 14),
						m_49796_(0, 7, 14, 3, 9, 16), m_49796_(0, 7, 0, 3, 9, 2));
				case WEST -> Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14), m_49796_(13, 7, 2, 15, 9, 14),
						m_49796_(13, 7, 0, 16, 9, 2), m_49796_(13, 7, 14, 16, 9, 16));
				case UP -> Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5), m_49796_(2, 1, 7, 14, 3, 9),
						m_49796_(14, 0, 7, 16, 3, 9), m_49796_(0, 0, 7, 2, 3, 9));
				case DOWN -> Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5), m_49796_(2, 13, 7, 14, 15, 9),
						m_49796_(14, 13, 7, 16, 16, 9), m_49796_(0, 13, 7, 2, 16, 9));
			};
		}
		if ((blockstate.m_61143_(BLOCKSTATE)) == 2) {
			return switch (blockstate.m_61143_(FACING)) {
				default -> Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5), m_49796_(2, 7, 1, 14, 9, 3),
						m_49796_(0, 7, 0, 2, 9, 3), m_49796_(14, 7, 0, 16, 9, 3));
				case NORTH -> Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5), m_49796_(2, 7, 13, 14, 9, 15),
						m_49796_(14, 7, 13, 16, 9, 16), m_49796_(0, 7, 13, 2, 9, 16));
				case EAST -> Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14), m_49796_(1, 7, 2, 3, 9, 14),
						m_49796_(0, 7, 14, 3, 9, 16), m_49796_(0, 7, 0, 3, 9, 2));
				case WEST -> Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14), m_49796_(13, 7, 2, 15, 9, 14),
						m_49796_(13, 7, 0, 16, 9, 2), m_49796_(13, 7, 14, 16, 9, 16));
				case UP -> Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5), m_49796_(2, 1, 7, 14, 3, 9),
						m_49796_(14, 0, 7, 16, 3, 9), m_49796_(0, 0, 7, 2, 3, 9));
				case DOWN -> Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5), m_49796_(2, 13, 7, 14, 15, 9),
						m_49796_(14, 13, 7, 16, 16, 9), m_49796_(0, 13, 7, 2, 16, 9));
			};
		}
		return switch (blockstate.m_61143_(FACING)) {
			default -> Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5), m_49796_(2, 7, 1, 14, 9, 3),
					m_49796_(0, 7, 0, 2, 9, 3), m_49796_(14, 7, 0, 16, 9, 3));
			case NORTH -> Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5), m_49796_(2, 7, 13, 14, 9, 15),
					m_49796_(14, 7, 13, 16, 9, 16), m_49796_(0, 7, 13, 2, 9, 16));
			case EAST -> Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14), m_49796_(1, 7, 2, 3, 9, 14),
					m_49796_(0, 7, 14, 3, 9, 16), m_49796_(0, 7, 0, 3, 9, 2));
			case WEST -> Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14), m_49796_(13, 7, 2, 15, 9, 14),
					m_49796_(13, 7, 0, 16, 9, 2), m_49796_(13, 7, 14, 16, 9, 16));
			case UP -> Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5), m_49796_(2, 1, 7, 14, 3, 9),
					m_49796_(14, 0, 7, 16, 3, 9), m_49796_(0, 0, 7, 2, 3, 9));
			case DOWN -> Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5), m_49796_(2, 13, 7, 14, 15, 9),
					m_49796_(14, 13, 7, 16, 16, 9), m_49796_(0, 13, 7, 2, 16, 9));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Every property read or set with m_61143_ or m_61124_ in this class must be registered
		// here, or those calls fail for this block.
		builder.m_61104_(FACING, WATERLOGGED, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Waterlogged at placement only when the fluid already at the target position is
		// Fluids.f_76193_, the same fluid m_5888_ reports back.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, flag);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING changes; WATERLOGGED and BLOCKSTATE carry over unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// The fluid reported for a waterlogged state is built from f_76193_ with argument false;
		// otherwise the inherited fluid state is used.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false)
				: super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world,
			BlockPos currentPos, BlockPos facingPos) {
		// For a waterlogged block, each neighbour update schedules a tick for the fluid at this
		// position, with the delay the fluid gives for this world.
		if (state.m_61143_(WATERLOGGED))
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		// Returns true for every side and state.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// This first scheduled tick starts the self-rescheduling loop in m_213897_; without it the
		// tick procedure and light handling would never run.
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
		// Rescheduling with delay 1 before the light work means the loop keeps going even if that
		// work throws nothing useful or returns early.
		world.m_186460_(pos, this, 1);

		// Shimmer color lights are keyed by "x-y-z" of the block position
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				// A light is created only when none is stored; later ticks in state 2 just call
				// update on it.
				if (currentColorLight == null) {
					// The light sits at the block centre: for pos (10, 64, -3) it goes to (10.5,
					// 64.5, -2.5) and is stored under key "10-64--3".
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(),
							(float) lightPos.m_7094_());
					int Color = 0xFFADADAD;
					float radius = 5;
					// addLight may return null; that null is stored, so the next tick finds no
					// light and tries again.
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),
							currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if (blockstate.m_61143_(BLOCKSTATE) == 1) {
				// A null check guards the removal, so repeated ticks in state 1 after the first do
				// nothing.
				if (currentColorLight != null) {
					currentColorLight.remove();
					// The key is kept with a null value rather than removed, so the map keeps an
					// entry for every position that has ever held a light.
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Looks up the light stored for this position, removes it from the light manager and
		// clears its map entry, under the same lock the tick uses.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);

			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();

			ColorPointLight currentColorLight = colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same removal as in m_6786_, triggered by an explosion at this position.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);

			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();

			ColorPointLight currentColorLight = colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The inherited result is discarded. Every right-click runs the procedure with the player
		// and reports SUCCESS, whatever the held item or side.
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

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		// The block entity serves as the menu only if it implements MenuProvider; otherwise null
		// is returned.
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		return tileEntity instanceof MenuProvider menu ? menu : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placement gets its own fresh block entity for its position and state.
		return new NeonLightHLightGrayBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		// The inherited result is ignored; the block event goes to the block entity, and the
		// result is false when none exists.
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level worldIn, BlockPos pos, BlockState newState, boolean isMoving) {
		// Changes that keep the same block, such as BLOCKSTATE moving from 1 to 2, skip this whole
		// branch, so the light and block-entity contents survive.
		if (state.m_60734_() != newState.m_60734_()) {
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(worldIn, pos, state);
			BlockEntity blockEntity = worldIn.m_7702_(pos);
			if (blockEntity instanceof NeonLightHLightGrayBlockEntity be) {
				// Contents are dropped before the inherited removal runs, while the block entity
				// can still be read.
				Containers.m_19002_(worldIn, pos, be);
				worldIn.m_46717_(pos, this);
			}
			super.m_6810_(state, worldIn, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		// Returns true for every state, so m_6782_ is consulted for this block.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// Derived from the block entity through AbstractContainerMenu.m_38938_; 0 when the block
		// entity is missing or of another type.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightHLightGrayBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
