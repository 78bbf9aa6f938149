/*
 * Defines a directional, waterloggable light block that has a block entity and a three-value
 * BLOCKSTATE property, where value 2 gives light level 7 and, on the client, a coloured point
 * light. Placement runs the block-added procedure and requests a repeating m_213897_ call. Each
 * run of m_213897_ runs the tick procedure, renews the request and matches the coloured light to
 * BLOCKSTATE. The lights live in the shared colorlight map, keyed by position, and are removed
 * when the block is broken, exploded or replaced by another block. The coloured light is only
 * handled when the static shimmerload flag is 1.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightHLightBlueBlockEntity;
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

public class NeonLightHLightBlueBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
	/**
	 * Value 2 is the lit state (light level 7 and a coloured light); value 1 gives level 0 and
	 * removes any coloured light.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Maps the key "x-y-z" to the light at that position, for example (10, 64, -3) becomes
	 * "10-64--3". A key whose light was removed maps to null and is never deleted. Every access is
	 * inside synchronized (colorlight).
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * Static, so every instance reads one flag: 1 when the "shimmer" mod is loaded, 0 otherwise.
	 */
	public static int shimmerload = 0;

	/**
	 * Takes an event but ignores it; it only refreshes shimmerload from the mod list.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	/**
	 * The light level lambda gives 7 when BLOCKSTATE is 2, and 0 when it is 1 or 0.
	 */
	public NeonLightHLightBlueBlock() {
		super(BlockBehaviour.Properties
				.m_284310_().m_280658_(NoteBlockInstrument.HAT)
				.m_60918_(SoundType.f_56744_).m_60913_(1f, 10f)
				.m_60953_(s -> (s.m_61143_(BLOCKSTATE) == 1) ? 0
						: ((s.m_61143_(BLOCKSTATE) == 2) ? 7 : 0))
				.m_60955_().m_60924_((bs, br, bp) -> false));
		// New states start facing NORTH and not waterlogged.
		m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, false));
		// Each construction sets shimmerload again, so the flag is known before any tick or
		// removal code reads it.
		execute(null);
	}

	/**
	 * True only while the state's fluid state reports m_76178_, so a waterlogged state gives
	 * false.
	 */
	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return state.m_60819_().m_76178_();
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	/**
	 * Returns the same m_83040_ shape for every state, facing and context.
	 */
	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	/**
	 * Builds a union of four boxes in 0 to 16 coordinates that matches FACING. SOUTH has no case
	 * and takes default: a bar from x 2 to 14 at z 1 to 3, with end pieces at x 0 to 2 and 14 to
	 * 16. The BLOCKSTATE 1, BLOCKSTATE 2 and fallback branches build the same boxes.
	 */
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		VoxelShape shape;
		if ((state.m_61143_(BLOCKSTATE) == 1)) {
			return switch (state.m_61143_(FACING)) {
				default -> 
							shape = Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
								m_49796_(2, 7, 1, 14, 9, 3),
								m_49796_(0, 7, 0, 2, 9, 3),
								m_49796_(14, 7, 0, 16, 9, 3));
				
				case EAST -> 
							shape = Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
								m_49796_(1, 7, 2, 3, 9, 14),
								m_49796_(0, 7, 14, 3, 9, 16),
								m_49796_(0, 7, 0, 3, 9, 2));
				
				case UP -> 
							shape = Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
								m_49796_(2, 1, 7, 14, 3, 9),
								m_49796_(14, 0, 7, 16, 3, 9),
								m_49796_(0, 0, 7, 2, 3, 9));
				
				case WEST -> 
							shape = Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
								m_49796_(13, 7, 2, 15, 9, 14),
								m_49796_(13, 7, 14, 16, 9, 16),
								m_49796_(13, 7, 0, 16, 9, 2));
				
				case NORTH -> 
							shape = Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
								m_49796_(2, 7, 13, 14, 9, 15),
								m_49796_(0, 7, 13, 2, 9, 16),
								m_49796_(14, 7, 13, 16, 9, 16));
				
				case DOWN -> 
							shape = Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
								m_49796_(2, 13, 7, 14, 15, 9),
								m_49796_(0, 13, 7, 2, 16, 9),
								m_49796_(14, 13, 7, 16, 16, 9));
			};
		}
		if ((state.m_61143_(BLOCKSTATE) == 2)) {
			return switch (state.m_61143_(FACING)) {
				default -> 
							shape = Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
								m_49796_(2, 7, 1, 14, 9, 3),
								m_49796_(0, 7, 0, 2, 9, 3),
								m_49796_(14, 7, 0, 16, 9, 3));
				
				case EAST -> 
							shape = Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
								m_49796_(1, 7, 2, 3, 9, 14),
								m_49796_(0, 7, 14, 3, 9, 16),
								m_49796_(0, 7, 0, 3, 9, 2));
				
				case UP -> 
							shape = Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
								m_49796_(2, 1, 7, 14, 3, 9),
								m_49796_(14, 0, 7, 16, 3, 9),
								m_49796_(0, 0, 7, 2, 3, 9));
				
				case WEST -> 
							shape = Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
								m_49796_(13, 7, 2, 15, 9, 14),
								m_49796_(13, 7, 14, 16, 9, 16),
								m_49796_(13, 7, 0, 16, 9, 2));
				
				case NORTH -> 
							shape = Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
								m_49796_(2, 7, 13, 14, 9, 15),
								m_49796_(0, 7, 13, 2, 9, 16),
								m_49796_(14, 7, 13, 16, 9, 16));
				
				case DOWN -> 
							shape = Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
								m_49796_(2, 13, 7, 14, 15, 9),
								m_49796_(0, 13, 7, 2, 16, 9),
								m_49796_(14, 13, 7, 16, 16, 9));
			};
		}
		return switch (state.m_61143_(FACING)) {
			default -> 
						shape = Shapes.m_83124_(m_49796_(2, 7.5, 1.5, 14, 8.5, 2.5),
							m_49796_(2, 7, 1, 14, 9, 3),
							m_49796_(0, 7, 0, 2, 9, 3),
							m_49796_(14, 7, 0, 16, 9, 3));
		
			case EAST -> 
						shape = Shapes.m_83124_(m_49796_(1.5, 7.5, 2, 2.5, 8.5, 14),
							m_49796_(1, 7, 2, 3, 9, 14),
							m_49796_(0, 7, 14, 3, 9, 16),
							m_49796_(0, 7, 0, 3, 9, 2));
		
			case UP -> 
						shape = Shapes.m_83124_(m_49796_(2, 1.5, 7.5, 14, 2.5, 8.5),
							m_49796_(2, 1, 7, 14, 3, 9),
							m_49796_(14, 0, 7, 16, 3, 9),
							m_49796_(0, 0, 7, 2, 3, 9));
		
			case WEST -> 
						shape = Shapes.m_83124_(m_49796_(13.5, 7.5, 2, 14.5, 8.5, 14),
							m_49796_(13, 7, 2, 15, 9, 14),
							m_49796_(13, 7, 14, 16, 9, 16),
							m_49796_(13, 7, 0, 16, 9, 2));
		
			case NORTH -> 
						shape = Shapes.m_83124_(m_49796_(2, 7.5, 13.5, 14, 8.5, 14.5),
							m_49796_(2, 7, 13, 14, 9, 15),
							m_49796_(0, 7, 13, 2, 9, 16),
							m_49796_(14, 7, 13, 16, 9, 16));
		
			case DOWN -> 
						shape = Shapes.m_83124_(m_49796_(2, 13.5, 7.5, 14, 14.5, 8.5),
							m_49796_(2, 13, 7, 14, 15, 9),
							m_49796_(0, 13, 7, 2, 16, 9),
							m_49796_(14, 13, 7, 16, 16, 9));
		};
	}

	/**
	 * Any property read with m_61143_ in this class has to be registered here, or reading it
	 * fails.
	 */
	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING, WATERLOGGED, BLOCKSTATE);
	}

	/**
	 * FACING takes the clicked face from the context. WATERLOGGED is true when the fluid already
	 * at the placement position is f_76193_.
	 */
	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
		return this.m_49966_().m_61124_(FACING, context.m_43719_()).m_61124_(WATERLOGGED, flag);
	}

	/**
	 * Only FACING changes; WATERLOGGED and BLOCKSTATE are kept.
	 */
	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	/**
	 * A waterlogged state reports f_76193_'s m_76068_(false) fluid state; otherwise the result
	 * comes from super.
	 */
	@Override
	public FluidState m_5888_(BlockState state) {
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	/**
	 * While waterlogged, passes f_76193_ and its m_6718_ delay for this world to m_186469_ before
	 * super works out the returned state.
	 */
	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	/**
	 * Every side, for every state, reports a redstone connection.
	 */
	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	/**
	 * The request with delay 1 starts the m_213897_ loop, which renews itself. The procedure gets
	 * the position as three ints.
	 */
	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		world.m_186460_(pos, this, 1);
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	/**
	 * Runs on every call, whatever BLOCKSTATE is. The coloured light part only runs on the client,
	 * and only when shimmer is loaded.
	 */
	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Asking again each time keeps the loop going. Without it the procedure and the light sync
		// would run once only.
		world.m_186460_(pos, this, 1);
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			// In state 2 a missing light is created at the block centre with radius 5, for example
			// at (10.5, 64.5, -2.5) for position (10, 64, -3), and an existing light is updated.
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					// opaque light blue, ARGB 0xFF00EEFE
					int Color = -16716034;
					float radius = 5.0f;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// If addLight returns null, null is stored for the key, and the next tick in
					// state 2 tries to add the light again.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if (blockstate.m_61143_(BLOCKSTATE) == 1 && currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	/**
	 * Takes the same lock as the tick path, so a light cannot be removed while the tick is adding
	 * or updating it.
	 */
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		if (shimmerload == 1) synchronized (colorlight) {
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

	/**
	 * Clears the light at the exploded position the same way as m_6786_.
	 */
	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		if(shimmerload == 1) synchronized (colorlight) {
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

	/**
	 * The computed hit position and face are not used. The right-click procedure runs on both
	 * sides, and the result is always SUCCESS.
	 */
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
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	/**
	 * Only gives a menu when the block entity at pos is itself a MenuProvider; null otherwise.
	 */
	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightHLightBlueBlockEntity(pos, state);
	}

	/**
	 * Hands the event id and parameter to the block entity. Returns false when there is no block
	 * entity at pos.
	 */
	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	/**
	 * Only runs when state and newState differ in m_60734_. A change within this block, such as a
	 * BLOCKSTATE switch, skips all of it, super included, so the block entity and its contents
	 * stay.
	 */
	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			// Drops the entity's contents into the world, then passes pos and this block to
			// m_46717_.
			if (blockEntity instanceof NeonLightHLightBlueBlockEntity be) {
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

	/**
	 * Derives the value from the block entity's contents through m_38938_. Returns 0 when the
	 * entity is missing or of another type.
	 */
	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightHLightBlueBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
