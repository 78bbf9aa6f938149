/*
 * A directional panel block with a block entity, whose facing and BLOCKSTATE (0 to 2) pick its
 * shape, with a coloured Shimmer light on the client. execute, called from the constructor, sets
 * the static shimmerload flag. The add hook calls m_186460_ with 15 and each m_213897_ call calls
 * it again with 1, after running the tick procedure. When shimmerload is 1 on the client, that
 * method keeps one ColorPointLight per position in colorlight: it adds one when BLOCKSTATE is 2
 * and removes it when it is 1. Break, explosion and removal hooks drop the light under the same
 * lock, and interaction and block-added behaviour go to procedure classes.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightPaneLightYellowBlockEntity;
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

public class NeonLightPaneLightYellowBlock extends Block implements EntityBlock {
	/**
	 * Three values, 0, 1 and 2; the value-from-state lambda below, the shape switch and the light
	 * logic in m_213897_ all read it.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	// Shimmer lights of placed blocks, keyed by "x-y-z"
	public Map<String, ColorPointLight> colorlight = new HashMap();
	/**
	 * Reuses DirectionalBlock's six-way property, so every Direction, UP and DOWN included, is a
	 * valid facing.
	 */
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	public NeonLightPaneLightYellowBlock() {
		// The state lambda gives 7 only when BLOCKSTATE is 2; states 0 and 1 both give 0, so the
		// nested ternary's two 0 branches agree. The m_60924_ lambda returns false for every
		// state.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f)
				.m_60953_(s -> s.m_61143_(BLOCKSTATE) == 1 ? 0
						: s.m_61143_(BLOCKSTATE) == 2 ? 7
								: 0)
				.m_60955_().m_60924_((bs, br, bp) -> false));

		// Only FACING is set here, to NORTH; BLOCKSTATE keeps whatever value the base default
		// state gives it.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
		// Runs the Shimmer check while the block is built, so shimmerload is set before any tick
		// or break hook reads it; the null event is ignored.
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
		// Returns the same Shapes.m_83040_() for every state, facing and position.
		return Shapes.m_83040_();
	}

	/**
	 * The three branches (BLOCKSTATE 1, 2 and any other) build identical shapes, so only FACING
	 * changes the outline. Each facing is a 16 by 16 frame of four 1-wide strips, 0.5 thick, on
	 * one face, plus a 0.5-thick plate just inside it. For NORTH the frame sits at z 15.5 to 16
	 * and the plate at z 15 to 15.5.
	 */
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16),
						m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5));
				case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1),
						m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16));
				case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16),
						m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16));
				case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15),
						m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16));
				case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1),
						m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16));
				// Direction has six values and five are listed, so default serves only SOUTH:
				// frame at z 0 to 0.5, plate at z 0.5 to 1.
				default -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), m_49796_(0, 15, 0, 16, 16, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5),
						m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1));
			};
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16),
						m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5));
				case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1),
						m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16));
				case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16),
						m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16));
				case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15),
						m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16));
				case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1),
						m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16));
				default -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), m_49796_(0, 15, 0, 16, 16, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5),
						m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1));
			};
		}
		return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16),
					m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16), m_49796_(0, 0, 15, 16, 16, 15.5));
			case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1),
					m_49796_(0, 1, 15, 0.5, 15, 16), m_49796_(0.5, 0, 0, 1, 16, 16));
			case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16),
					m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1), m_49796_(15, 0, 0, 15.5, 16, 16));
			case UP -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15),
					m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16));
			case DOWN -> Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1),
					m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15), m_49796_(0, 15, 0, 16, 15.5, 16));
			default -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), m_49796_(0, 15, 0, 16, 16, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5),
					m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here or the FACING and BLOCKSTATE reads above fail;
		// together they give 6 times 3, so 18 states.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Starts from the default state, so a fresh block gets the default BLOCKSTATE; only FACING
		// comes from the context's m_43719_.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Rotation and mirroring touch only FACING; BLOCKSTATE and so the light carry over
		// unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// This 15 starts the chain that m_213897_ continues with 1 each time it runs.
		world.m_186460_(pos, this, 15);
		NeonLightPaneLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// The procedure runs before the light logic, but that logic reads the blockstate passed
		// in, so a change the procedure makes shows up only on the next call.
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		world.m_186460_(pos, this, 1);
		// Both conditions must hold; without Shimmer, or off the client, no light is touched. The
		// lock matches the break and explosion hooks, so add and remove on one key do not
		// interleave.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// Keys join the coordinates with dashes, so position (10, -5, 3) gives "10--5-3".
			ColorPointLight currentColorLight2 = colorlight
					.get((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)));
			if ((blockstate.m_61143_(BLOCKSTATE) == (2))) {
				if (currentColorLight2 == null) {
					// Centres the light in the block: position (10, 64, -3) gives (10.5, 64.5,
					// -2.5).
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(),
							(float) lightPos.m_7094_());
					// The long literal is above the int range, so the cast keeps its low 32 bits
					// and the int is negative.
					int Color = (int) 4293588227L;
					float radius = (float) 3;
					// addLight may return null; then null is stored, get returns null on the next
					// call and another add is tried.
					currentColorLight2 = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight2 != null) currentColorLight2.update();
					colorlight.put(
							(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)),
							currentColorLight2);
				} else {
					// An existing light is updated on every call while BLOCKSTATE stays 2.
					currentColorLight2.update();
				}
			} else if (((blockstate.m_61143_(BLOCKSTATE) == (1)) && (!(currentColorLight2 == null)))) {
				{
					// Only BLOCKSTATE 1 removes the light; at 0 an existing light is left as it
					// is.
					currentColorLight2.remove();
					// The key stays with a null value, which get treats like a missing key, so a
					// later BLOCKSTATE 2 adds a fresh light.
					colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Everything here, the super call included, runs only when shimmerload is 1, inside the
		// same lock as the tick.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			if ((!(colorlight
					.get((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z))) == null))) {
				{
					// The null check above guards this second lookup; both run under the lock, so
					// the entry cannot change in between.
					colorlight.get((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)))
							.remove();
					colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), null);
				}
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same flag, lock and null-marking as the break hook, for the explosion path.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			if ((!(colorlight
					.get((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z))) == null))) {
				{
					colorlight.get((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)))
							.remove();
					colorlight.put((String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)), null);
				}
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
		// The procedure gets only the position and player; the result is SUCCESS whatever the
		// procedure does.
		NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// The menu exists only when the block entity at this position is itself a MenuProvider;
		// otherwise null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed block gets its own NeonLightPaneLightYellowBlockEntity, which the menu,
		// event and m_6782_ methods look up by position.
		return new NeonLightPaneLightYellowBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// The event goes to the block entity; with none at this position the answer is false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Only a change to a different block runs the clean-up; a change of FACING or BLOCKSTATE
		// on the same block keeps the block entity and its light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			// The Containers and m_46717_ calls run only for this block's own entity type; any
			// other entity at the position is skipped.
			if (blockEntity instanceof NeonLightPaneLightYellowBlockEntity be) {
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
		// Any other block entity type, or none, gives 0.
		if (tileentity instanceof NeonLightPaneLightYellowBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}

	// 1 when the Shimmer mod is loaded, otherwise 0
	public static int shimmerload = 0;

	/**
	 * The event is never read, which is why the constructor can pass null; the flag is rewritten
	 * on each call from the current mod list.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}
}
