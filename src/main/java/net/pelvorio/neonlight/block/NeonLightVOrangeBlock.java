/*
 * A directional, waterloggable neon-light block with a three-valued BLOCKSTATE property and its
 * own block entity. Placement, each scheduled tick and right-clicks are handed to procedure
 * classes, and the block reschedules its own tick so that tick work runs over and over. When the
 * "shimmer" mod is loaded (the static shimmerload flag) and the code runs on the client
 * distribution, the per-position colorlight map holds one ColorPointLight per block: one is
 * created when BLOCKSTATE is 2 and removed when it is 1. The light is also removed when the block
 * is destroyed, exploded or replaced by another block.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightVOrangeBlockEntity;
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

public class NeonLightVOrangeBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * BLOCKSTATE is built with bounds 0 and 2. It drives the light level, the Shimmer light in
	 * m_213897_, and the three branches of m_5940_.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	// Shimmer lights keyed by "x-y-z" block position
	public Map<String, ColorPointLight> colorlight = new HashMap<>();

	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * The value is 1 when the "shimmer" mod is loaded and 0 otherwise, and it gates all Shimmer
	 * light code. It is static, so every instance of this block shares the value set by the latest
	 * execute call.
	 */
	public static int shimmerload = 0;

	/**
	 * Recomputes shimmerload from the mod list. The Event argument is ignored, so null is
	 * accepted, as the constructor shows.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightVOrangeBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f)
				.m_60953_(s -> new Object() {
					public int getLightLevel() {
						// A BLOCKSTATE of 2 gives 7; 1 and any other value give 0.
						if ((s.m_61143_(BLOCKSTATE)) == 1)
							return 0;
						else if ((s.m_61143_(BLOCKSTATE)) == 2)
							return 7;
						return 0;
					}
				}.getLightLevel()).m_60955_().m_60924_((bs, br, bp) -> {
					return false;
				}));
		// The default state has FACING set to NORTH and WATERLOGGED set to false. BLOCKSTATE is
		// left at the value the state definition gives it.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));
		// shimmerload is set as each block instance is constructed, so the flag is ready before
		// any tick or removal code reads it.
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return state.m_60819_().m_76178_();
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
		// For a given FACING all three BLOCKSTATE branches return the same four boxes. A
		// BLOCKSTATE change therefore never alters this shape.
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), m_49796_(7, 2, 13, 9, 14, 15), m_49796_(7, 0, 13, 9, 2, 16),
						m_49796_(7, 14, 13, 9, 16, 16));
				case EAST -> Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0, 0, 7, 3, 2, 9),
						m_49796_(0, 14, 7, 3, 16, 9));
				case WEST -> Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), m_49796_(13, 2, 7, 15, 14, 9), m_49796_(13, 0, 7, 16, 2, 9),
						m_49796_(13, 14, 7, 16, 16, 9));
				case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7, 0, 0, 9, 3, 2),
						m_49796_(7, 0, 14, 9, 3, 16));
				case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), m_49796_(7, 13, 2, 9, 15, 14), m_49796_(7, 13, 14, 9, 16, 16),
						m_49796_(7, 13, 0, 9, 16, 2));
				// default covers SOUTH, the only facing not listed. Its boxes sit at z 0–3, which
				// mirrors NORTH's z 13–16.
				default -> Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7, 0, 0, 9, 2, 3),
						m_49796_(7, 14, 0, 9, 16, 3));
			};
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), m_49796_(7, 2, 13, 9, 14, 15), m_49796_(7, 0, 13, 9, 2, 16),
						m_49796_(7, 14, 13, 9, 16, 16));
				case EAST -> Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0, 0, 7, 3, 2, 9),
						m_49796_(0, 14, 7, 3, 16, 9));
				case WEST -> Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), m_49796_(13, 2, 7, 15, 14, 9), m_49796_(13, 0, 7, 16, 2, 9),
						m_49796_(13, 14, 7, 16, 16, 9));
				case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7, 0, 0, 9, 3, 2),
						m_49796_(7, 0, 14, 9, 3, 16));
				case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), m_49796_(7, 13, 2, 9, 15, 14), m_49796_(7, 13, 14, 9, 16, 16),
						m_49796_(7, 13, 0, 9, 16, 2));
				default -> Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7, 0, 0, 9, 2, 3),
						m_49796_(7, 14, 0, 9, 16, 3));
			};
		}
		return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), m_49796_(7, 2, 13, 9, 14, 15), m_49796_(7, 0, 13, 9, 2, 16),
					m_49796_(7, 14, 13, 9, 16, 16));
			case EAST -> Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0, 0, 7, 3, 2, 9),
					m_49796_(0, 14, 7, 3, 16, 9));
			case WEST -> Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), m_49796_(13, 2, 7, 15, 14, 9), m_49796_(13, 0, 7, 16, 2, 9),
					m_49796_(13, 14, 7, 16, 16, 9));
			case UP -> Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7, 0, 0, 9, 3, 2),
					m_49796_(7, 0, 14, 9, 3, 16));
			case DOWN -> Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), m_49796_(7, 13, 2, 9, 15, 14), m_49796_(7, 13, 14, 9, 16, 16),
					m_49796_(7, 13, 0, 9, 16, 2));
			default -> Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7, 0, 0, 9, 2, 3),
					m_49796_(7, 14, 0, 9, 16, 3));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// FACING, WATERLOGGED and BLOCKSTATE are registered together here, so the state definition
		// holds all three that the other methods read and set.
		builder.m_61104_(FACING, WATERLOGGED, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// WATERLOGGED starts true only when the fluid already at the placement position is
		// Fluids.f_76193_. Otherwise it starts false.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		// FACING comes from context.m_43719_(), and BLOCKSTATE keeps its default.
		return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, flag);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// A waterlogged block reports the fluid state from Fluids.f_76193_.m_76068_(false).
		// Otherwise it falls back to the parent's fluid state.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			// While WATERLOGGED is set, each neighbour update calls m_186469_ for Fluids.f_76193_
			// with that fluid's m_6718_ value. The parent's result is then returned.
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		// Returns true for every side and every state.
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// This is the same call with argument 1 that m_213897_ repeats at its end. Together the
		// two calls start and keep the tick chain.
		world.m_186460_(pos, this, 1);
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// The procedure runs before the light logic. The light logic reads the blockstate
		// parameter, so a state change the procedure makes on this tick only reaches the light on
		// the next tick.
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		world.m_186460_(pos, this, 1);

		// The map is locked so that creation, update and removal of one position's light do not
		// interleave with the removal paths in m_6786_ and m_7592_.
		if (NeonLightVOrangeBlock.shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// Keys are "x-y-z" built from the integer coordinates. For example, (10, 64, -3)
			// becomes "10-64--3".
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				// A null from get means either no entry or a removed light stored as null. Both
				// cases create a new light.
				if (currentColorLight == null) {
					// The light sits at the block centre, with each coordinate plus 0.5. For
					// example, (10, 64, -3) gives (10.5, 64.5, -2.5).
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = 0xffff8000;
					float radius = 5f;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// addLight may return null. That null is stored, so the next tick with
					// BLOCKSTATE 2 tries to create the light again.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if ((blockstate.m_61143_(BLOCKSTATE) == 1) && currentColorLight != null) {
				currentColorLight.remove();
				// The key is kept but mapped to null. Later lookups then treat the position as
				// having no light.
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// The parent call and the light removal both run only when shimmerload is 1. m_6810_ also
		// calls this method when the block changes type.
		if (NeonLightVOrangeBlock.shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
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
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// This is the same removal as in m_6786_, reached from m_7592_ with its Explosion
		// argument.
		if (NeonLightVOrangeBlock.shimmerload == 1) synchronized (colorlight) {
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
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();

		// Right-click behaviour lives entirely in the procedure. SUCCESS is returned whatever it
		// does.
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// The block entity at pos serves as the menu provider only if it implements MenuProvider.
		// Otherwise the method returns null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed block gets its own NeonLightVOrangeBlockEntity, which the container code
		// below relies on.
		return new NeonLightVOrangeBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// With no block entity the event gives false. Otherwise the block entity's m_7531_
		// decides.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// A change between states of this same block, such as BLOCKSTATE 1 to 2, skips all of
		// this. Only a switch to a different block drops the contents and clears the light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightVOrangeBlockEntity) {
				// The block entity's contents are passed to Containers.m_19002_ at pos, and
				// world.m_46717_ is then called for this block.
				Containers.m_19002_(world, pos, (NeonLightVOrangeBlockEntity) blockEntity);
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
		if (tileentity instanceof NeonLightVOrangeBlockEntity be) {
			// The value comes from AbstractContainerMenu.m_38938_ applied to the block entity. A
			// missing or different block entity gives 0.
			return AbstractContainerMenu.m_38938_(be);
		}
		return 0;
	}
}
