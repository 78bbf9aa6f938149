/*
 * Defines a wall-, floor- or ceiling-mounted neon light block that can hold water and owns an
 * inventory-bearing block entity; its BLOCKSTATE property (0 to 2) selects the lit mode. Placement
 * schedules a block tick that re-schedules itself one tick ahead, so the tick handler runs every
 * game tick and first hands control to an external procedure before syncing a Shimmer coloured
 * point light. Mode 2 creates or refreshes that light and mode 1 removes it. The lights sit in one
 * map per block instance, shared by every placed copy and guarded by synchronising on the map, and
 * destroying, exploding or replacing the block removes its entry.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightVTintedBlockEntity;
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

public class NeonLightVTintedBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {

	/**
	 * Mode value from 0 to 2: only 2 gives vanilla light and a Shimmer light, 1 removes the
	 * Shimmer light, and 0 leaves any existing light untouched.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);

	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	// Shimmer lights keyed by "x-y-z" block position
	public Map<String, ColorPointLight> colorlight = new HashMap<String, ColorPointLight>();
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * Static, so one flag serves every instance; the constructor sets it through execute, so later
	 * ticks and removals read the mod list as it was when the block was built.
	 */
	public static int shimmerload = 0;
	// Records whether the Shimmer mod is present (1) or not (0)
	public static void execute(@Nullable Event event) {
		if(ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}
	
	public NeonLightVTintedBlock() {
		// The light lambda maps BLOCKSTATE 1 to 0, 2 to 2 and anything else to 0, so only mode 2
		// emits vanilla light, at level 2.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f)
			.m_60953_((state) -> state.m_61143_(BLOCKSTATE) == 1 ? 0 : state.m_61143_(BLOCKSTATE) == 2 ? 2 : 0).m_60955_()
			.m_60924_((bs, br, bp) -> {
			return false;
		}));
		// Default state faces north and is not waterlogged, while BLOCKSTATE keeps the state
		// definition's default value.
		this.m_49959_((BlockState) ((BlockState) this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH).m_61124_(WATERLOGGED, Boolean.valueOf(false)));
		// Running here fixes shimmerload before any tick can read it; the null event is accepted
		// because execute never touches its argument.
		execute(null);
	}

	/**
	 * True only while the state's fluid is empty, so a waterlogged light stops passing this check.
	 */
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return state.m_60819_().m_76178_();
	}

	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	/**
	 * Returns the empty shape for every state and facing.
	 */
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	/**
	 * The outline depends only on FACING, because all three BLOCKSTATE branches build the same
	 * boxes in sixteenths of a block: a 1-wide rod inside a 2-wide tube 12 long, plus two caps
	 * that reach the block edge. For NORTH the tube spans z 13 to 15 and the caps reach z 16, so
	 * it sits against the south face.
	 */
	@Override
	public VoxelShape m_5940_(BlockState blockstate, BlockGetter world, BlockPos pos, CollisionContext context) {
		if ((blockstate.m_61143_(BLOCKSTATE)) == 1) {
			switch (blockstate.m_61143_(FACING)) {
				case NORTH :
					return Shapes
						.m_83124_(m_49796_(7.5, 2, 13.5,8.5, 14, 14.5),
							new VoxelShape[]{m_49796_(7, 2, 13,9, 14, 15),
							m_49796_(7, 0, 13,9, 2, 16),
							m_49796_(7, 14, 13,9, 16, 16)});
				case EAST :
					return Shapes
						.m_83124_(m_49796_(1.5, 2, 7.5,2.5, 14, 8.5),
							new VoxelShape[]{m_49796_(1, 2, 7,3, 14, 9),
							m_49796_(0, 0, 7,3, 2, 9),
							m_49796_(0, 14, 7,3, 16, 9)});

				case WEST :
					return Shapes
						.m_83124_(m_49796_(13.5, 2, 7.5,14.5, 14, 8.5),
							new VoxelShape[]{m_49796_(13, 2, 7,15, 14, 9),
							m_49796_(13, 0, 7,16, 2, 9),
							m_49796_(13, 14, 7,16, 16, 9)});

				// UP lays the tube along z at heights 1 to 3, with caps down to y 0, so the light
				// rests on the floor; DOWN mirrors this at heights 13 to 16 for ceilings.
				case UP :
					 return Shapes
						.m_83124_(m_49796_(7.5, 1.5, 2,8.5, 2.5, 14),
							new VoxelShape[]{m_49796_(7, 1, 2,9, 3, 14),
							m_49796_(7, 0, 0,9, 3, 2),
							m_49796_(7, 0, 14,9, 3, 16)});
								
				case DOWN :
					return Shapes
						.m_83124_(m_49796_(7.5, 13.5,2, 8.5, 14.5,14),
							new VoxelShape[]{m_49796_(7, 13, 2,9, 15, 14),
							m_49796_(7, 13, 14,9, 16, 16),
							m_49796_(7, 13, 0,9, 16, 2)});
				// Default covers the remaining facing, SOUTH, with the tube at z 1 to 3 and caps
				// reaching z 0.
				default:
					return Shapes
						.m_83124_(m_49796_(7.5, 2, 1.5,8.5, 14, 2.5),
							new VoxelShape[]{m_49796_(7, 2, 1,9, 14, 3),
							m_49796_(7, 0, 0,9, 2, 3),
							m_49796_(7, 14, 0,9, 16, 3)});
			}
		} else if ((blockstate.m_61143_(BLOCKSTATE)) == 2) {
			switch (blockstate.m_61143_(FACING)) {
				case NORTH :
					return Shapes
						.m_83124_(m_49796_(7.5, 2, 13.5,8.5, 14, 14.5),
							new VoxelShape[]{m_49796_(7, 2, 13,9, 14, 15),
							m_49796_(7, 0, 13,9, 2, 16),
							m_49796_(7, 14, 13,9, 16, 16)});
				case EAST :
					return Shapes
						.m_83124_(m_49796_(1.5, 2, 7.5,2.5, 14, 8.5),
							new VoxelShape[]{m_49796_(1, 2, 7,3, 14, 9),
							m_49796_(0, 0, 7,3, 2, 9),
							m_49796_(0, 14, 7,3, 16, 9)});

				case WEST :
					return Shapes
						.m_83124_(m_49796_(13.5, 2, 7.5,14.5, 14, 8.5),
							new VoxelShape[]{m_49796_(13, 2, 7,15, 14, 9),
							m_49796_(13, 0, 7,16, 2, 9),
							m_49796_(13, 14, 7,16, 16, 9)});

				case UP :
					 return Shapes
						.m_83124_(m_49796_(7.5, 1.5, 2,8.5, 2.5, 14),
							new VoxelShape[]{m_49796_(7, 1, 2,9, 3, 14),
							m_49796_(7, 0, 0,9, 3, 2),
							m_49796_(7, 0, 14,9, 3, 16)});
								
				case DOWN :
					return Shapes
						.m_83124_(m_49796_(7.5, 13.5,2, 8.5, 14.5,14),
							new VoxelShape[]{m_49796_(7, 13, 2,9, 15, 14),
							m_49796_(7, 13, 14,9, 16, 16),
							m_49796_(7, 13, 0,9, 16, 2)});
				default:
					return Shapes
						.m_83124_(m_49796_(7.5, 2, 1.5,8.5, 14, 2.5),
							new VoxelShape[]{m_49796_(7, 2, 1,9, 14, 3),
							m_49796_(7, 0, 0,9, 2, 3),
							m_49796_(7, 14, 0,9, 16, 3)});
			}
		} else {
			switch (blockstate.m_61143_(FACING)) {
				case NORTH :
					return Shapes
						.m_83124_(m_49796_(7.5, 2, 13.5,8.5, 14, 14.5),
							new VoxelShape[]{m_49796_(7, 2, 13,9, 14, 15),
							m_49796_(7, 0, 13,9, 2, 16),
							m_49796_(7, 14, 13,9, 16, 16)});
				case EAST :
					return Shapes
						.m_83124_(m_49796_(1.5, 2, 7.5,2.5, 14, 8.5),
							new VoxelShape[]{m_49796_(1, 2, 7,3, 14, 9),
							m_49796_(0, 0, 7,3, 2, 9),
							m_49796_(0, 14, 7,3, 16, 9)});

				case WEST :
					return Shapes
						.m_83124_(m_49796_(13.5, 2, 7.5,14.5, 14, 8.5),
							new VoxelShape[]{m_49796_(13, 2, 7,15, 14, 9),
							m_49796_(13, 0, 7,16, 2, 9),
							m_49796_(13, 14, 7,16, 16, 9)});

				case UP :
					 return Shapes
						.m_83124_(m_49796_(7.5, 1.5, 2,8.5, 2.5, 14),
							new VoxelShape[]{m_49796_(7, 1, 2,9, 3, 14),
							m_49796_(7, 0, 0,9, 3, 2),
							m_49796_(7, 0, 14,9, 3, 16)});
								
				case DOWN :
					return Shapes
						.m_83124_(m_49796_(7.5, 13.5,2, 8.5, 14.5,14),
							new VoxelShape[]{m_49796_(7, 13, 2,9, 15, 14),
							m_49796_(7, 13, 14,9, 16, 16),
							m_49796_(7, 13, 0,9, 16, 2)});
				default:
					return Shapes
						.m_83124_(m_49796_(7.5, 2, 1.5,8.5, 14, 2.5),
							new VoxelShape[]{m_49796_(7, 2, 1,9, 14, 3),
							m_49796_(7, 0, 0,9, 2, 3),
							m_49796_(7, 14, 0,9, 16, 3)});
			}
		}
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// All three properties must be registered here, or the setters used in placement, rotation
		// and the constructor would fail on an unknown property.
		builder.m_61104_(new Property[]{FACING, WATERLOGGED, BLOCKSTATE});
	}

	/**
	 * Facing becomes the clicked face, so the caps touch the surface clicked on. The block is
	 * waterlogged only when the fluid already at the target is exactly the type it reports back
	 * while waterlogged.
	 */
	public BlockState m_5573_(BlockPlaceContext context) {
		FluidState fluidstate = context.m_43725_().m_6425_(context.m_8083_());
		boolean flag = fluidstate.m_76152_() == Fluids.f_76193_;
		return (BlockState) ((BlockState) this.m_49966_().m_61124_(FACING, context.m_43719_()))
			.m_61124_(WATERLOGGED, Boolean.valueOf(flag));
	}

	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// The mirror becomes a rotation chosen from the current facing and is applied to the whole
		// state.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
	
	@Override
	public FluidState m_5888_(BlockState state) {
		// A waterlogged state reports the still, non-falling form of the fluid (the false
		// argument).
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world,
			BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			// Scheduling a fluid tick lets nearby water react to this block as it would to a water
			// block.
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// First tick comes one game tick after placement; the tick handler keeps re-scheduling
		// from there.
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
		// Re-scheduling every time keeps the handler running once per tick for as long as the
		// block exists; without it the light would stop updating after the first pass.
		world.m_186460_(pos, this, 1);
		// The map is locked because every placed copy of this block shares it.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// The key joins the coordinates with dashes, e.g. (10, 64, -3) gives "10-64--3".
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if ((blockstate.m_61143_(BLOCKSTATE)) == 2) {
				// A light is created on the first mode-2 tick at the block centre, e.g. (10, 64,
				// -3) becomes (10.5, 64.5, -2.5), with a fixed colour and radius 3. If addLight
				// returns null, null is stored, so the next tick tries again.
				if (currentColorLight == null) {
					Vec3 lightPos = new Vec3(pos.m_123341_()+0.5, pos.m_123342_()+0.5, pos.m_123343_()+0.5);
					Vector3f lightPosVector3f = new Vector3f((float)lightPos.m_7096_(), (float)lightPos.m_7098_(), (float)lightPos.m_7094_());
					int Color = -13172610;
					float radius = 3.0F;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if ((blockstate.m_61143_(BLOCKSTATE)) == 1) {
				// Mode 1 removes the light and stores null under the key rather than deleting it,
				// so a later switch to mode 2 creates a fresh light.
				if (currentColorLight != null) {
					currentColorLight.remove();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
			}
		}
	}
	 
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// When Shimmer is loaded, the light at this position is removed and its key is left
		// holding null.
		if (shimmerload == 1) synchronized (colorlight)
		{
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
		// Explosions run the same removal as breaking the block.
		if (shimmerload == 1) synchronized (colorlight) {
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
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand,
			BlockHitResult hit) {
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		// Coordinates and player go to the procedure, and the method always reports SUCCESS, so
		// the click counts as handled whatever the procedure did.
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// The menu comes from the block entity only when it provides one; null means the block
		// opens nothing.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed block gets its own entity carrying its position and state.
		return new NeonLightVTintedBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Block events are forwarded to the entity; the answer is false when no entity exists.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block type changes, so switching modes or waterlogging keeps both the
		// entity and the light. The inventory is dropped and neighbours are told so that their
		// comparator readings update.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightVTintedBlockEntity be) {
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	public boolean m_7278_(BlockState state) {
		// Always true, so comparators read this block through the method below.
		return true;
	}

	/**
	 * The comparator strength comes from how full the entity's inventory is; it is 0 when the
	 * entity is missing or of another type.
	 */
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightVTintedBlockEntity be) {
			return AbstractContainerMenu.m_38938_(be);
		}
		return 0;
	}
}
