/*
 * Defines a placeable panel block that faces one of six directions and carries a BLOCKSTATE value
 * of 0, 1 or 2. That value drives the per-state function given to m_60953_ and, when the shimmer
 * mod is loaded, a coloured point light. Placement runs the placement procedure and starts a
 * repeating cycle: m_213897_ runs the tick procedure and asks for itself again. It then creates,
 * refreshes or removes the light stored under the block's position in colorlight. Right-clicking
 * hands control to a procedure, while breaking, an explosion or replacement removes the stored
 * light. A block entity created per position backs the menu, block events and the value from
 * m_6782_.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightPaneLightLightGrayBlockEntity;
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

public class NeonLightPaneLightLightGrayBlock extends Block implements EntityBlock {

	/**
	 * Ranges 0 to 2. Only value 2 gets a coloured light and a non-zero result from the m_60953_
	 * function. Value 1 removes a stored light, and value 0 leaves any stored light as it is.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);

	/**
	 * Shared by every position where this block stands, keyed "x-y-z": x 10, y 64, z -3 gives
	 * "10-64--3". Cleared entries are set to null rather than removed, and a null entry is read
	 * the same as a missing one. Every access is made inside synchronized (colorlight).
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();

	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	/**
	 * Static, so one value covers all instances: 1 when the shimmer mod is loaded, otherwise 0.
	 * Every light operation below checks it first.
	 */
	public static int shimmerload = 0;

	/**
	 * Re-reads ModList on each call, so the flag reflects the mod list at the latest call. The
	 * constructor calls it with a null event.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightPaneLightLightGrayBlock() {
		// The lambda yields 7 for BLOCKSTATE 2 and 0 for both 0 and 1. This matches the one state
		// in which m_213897_ adds a coloured light.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)

				.m_60913_(1f, 10f).m_60953_(s -> s.m_61143_(BLOCKSTATE) == 1 ? 0 : s.m_61143_(BLOCKSTATE) == 2 ? 7 : 0)

				.m_60955_().m_60924_((bs, br, bp) -> false));
		// Only FACING is set explicitly on the default state.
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
	 * The boxes depend on the facing alone: the BLOCKSTATE 1 branch, the 2 branch and the
	 * fall-through return the same union for each direction. Coordinates run 0 to 16 across the
	 * cell. For NORTH, four boxes form a one-unit frame at z 15.5 to 16, with rows y 0–1 and 15–16
	 * and columns x 0–1 and 15–16. A fifth box fills the face at z 15 to 15.5, so the whole shape
	 * sits in the last unit along z.
	 */
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
			case NORTH ->

				Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16),
						m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16),
						m_49796_(0, 0, 15, 16, 16, 15.5));

			case EAST ->

				Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16),
						m_49796_(0, 1, 0, 0.5, 15, 1), m_49796_(0, 1, 15, 0.5, 15, 16),
						m_49796_(0.5, 0, 0, 1, 16, 16));

			case WEST ->

				Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16),
						m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1),
						m_49796_(15, 0, 0, 15.5, 16, 16));

			case UP ->

				Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16),
						m_49796_(0, 0, 1, 1, 0.5, 15), m_49796_(15, 0, 1, 16, 0.5, 15),
						m_49796_(0, 0.5, 0, 16, 1, 16));

			case DOWN ->

				Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1),
						m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15),
						m_49796_(0, 15, 0, 16, 15.5, 16));

			// The five named cases leave only SOUTH for default, which is built against z 0 to 1.
			default ->

				Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), m_49796_(0, 15, 0, 16, 16, 0.5),
						m_49796_(15, 1, 0, 16, 15, 0.5), m_49796_(0, 1, 0, 1, 15, 0.5),
						m_49796_(0, 0, 0.5, 16, 16, 1));

			};
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
			case NORTH ->

				Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16),
						m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16),
						m_49796_(0, 0, 15, 16, 16, 15.5));

			case EAST ->

				Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16),
						m_49796_(0, 1, 0, 0.5, 15, 1), m_49796_(0, 1, 15, 0.5, 15, 16),
						m_49796_(0.5, 0, 0, 1, 16, 16));

			case WEST ->

				Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16),
						m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1),
						m_49796_(15, 0, 0, 15.5, 16, 16));

			case UP ->

				Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16),
						m_49796_(0, 0, 1, 1, 0.5, 15), m_49796_(15, 0, 1, 16, 0.5, 15),
						m_49796_(0, 0.5, 0, 16, 1, 16));

			case DOWN ->

				Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1),
						m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15),
						m_49796_(0, 15, 0, 16, 15.5, 16));

			default ->

				Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), m_49796_(0, 15, 0, 16, 16, 0.5),
						m_49796_(15, 1, 0, 16, 15, 0.5), m_49796_(0, 1, 0, 1, 15, 0.5),
						m_49796_(0, 0, 0.5, 16, 16, 1));

			};
		}
		return switch (state.m_61143_(FACING)) {
		case NORTH ->

			Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16),
					m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16),
					m_49796_(0, 0, 15, 16, 16, 15.5));

		case EAST ->

			Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16),
					m_49796_(0, 1, 0, 0.5, 15, 1), m_49796_(0, 1, 15, 0.5, 15, 16),
					m_49796_(0.5, 0, 0, 1, 16, 16));

		case WEST ->

			Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16),
					m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1),
					m_49796_(15, 0, 0, 15.5, 16, 16));

		case UP ->

			Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16),
					m_49796_(0, 0, 1, 1, 0.5, 15), m_49796_(15, 0, 1, 16, 0.5, 15), m_49796_(0, 0.5, 0, 16, 1, 16));

		case DOWN ->

			Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1),
					m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15),
					m_49796_(0, 15, 0, 16, 15.5, 16));

		default ->

			Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), m_49796_(0, 15, 0, 16, 16, 0.5),
					m_49796_(15, 1, 0, 16, 15, 0.5), m_49796_(0, 1, 0, 1, 15, 0.5), m_49796_(0, 0, 0.5, 16, 16, 1));

		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here before FACING or BLOCKSTATE can be read or set
		// on any state.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Facing comes from the placement context, while BLOCKSTATE keeps its default.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING is mapped, and BLOCKSTATE carries over unchanged; m_6943_ below does the
		// same through the mirror's rotation.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Asks for m_213897_ with 15 first. After that, each run of m_213897_ asks again with 1,
		// so the handler keeps repeating while the block stays.
		world.m_186460_(pos, this, 15);
		// The procedure receives only the level and the integer coordinates, not the state.
		NeonLightPaneLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Requested before the light work, so the cycle continues even if the code below throws.
		world.m_186460_(pos, this, 1);

		// Runs only with shimmer loaded and a client distribution. The lock covers the whole
		// read-then-write sequence, since the removal handlers change the same map.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			// With BLOCKSTATE 2, a missing entry creates a light, and a stored one gets update on
			// every run.
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					// Centre of the cell: a block at 10, 64, -3 gets a light at 10.5, 64.5, -2.5.
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(),
							(float) lightPos.m_7094_());
					int Color = 0xFFADADAD;
					float radius = 3;
					// addLight may return null. The null is still stored, so the next run finds no
					// light and tries again.
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();

					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),
							currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if (blockstate.m_61143_(BLOCKSTATE) == 1 && currentColorLight != null) {

				// Reached only for BLOCKSTATE 1 with a stored light. BLOCKSTATE 0 matches neither
				// branch and leaves an existing light in place.
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// super is called inside the shimmer branch, so with shimmerload 0 this method does
		// nothing at all. m_6810_ also calls it when the block is replaced by another.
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
	public void m_7592_(Level world, BlockPos pos, Explosion explosion) {
		// Same pattern as m_6786_: with shimmerload 0, neither super nor the light removal runs.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, explosion);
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
		// The procedure gets the clicked position and the player. The result is SUCCESS whatever
		// the procedure does.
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
		// Returns the block entity itself when it is a MenuProvider. Returns null when there is no
		// block entity or it is not one.
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// One block entity per position. m_7246_, m_8133_, m_6810_ and m_6782_ each look it up
		// again through m_7702_ rather than holding a reference.
		return new NeonLightPaneLightLightGrayBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards eventID and eventParam to the block entity's m_7531_, and returns false when no
		// block entity is present.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Skipped when only the state changes within this block, such as BLOCKSTATE going from 2
		// to 1. Contents therefore survive a state switch, and the light is left to m_213897_.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightPaneLightLightGrayBlockEntity be) {
				// Contents are dropped while the block entity is still reachable, before super
				// runs.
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
		// The value is derived from the block entity's contents through
		// AbstractContainerMenu.m_38938_. It is 0 when the entity is absent or of another type.
		if (tileentity instanceof NeonLightPaneLightLightGrayBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
