/*
 * A facing-aware block with a three-valued BLOCKSTATE property whose behaviour lives mostly in
 * procedure classes and a per-position block entity. When placed, it schedules a tick. Each tick
 * then runs the loop procedure and schedules the next one, with the delay read from the block
 * entity's "tickrate" data. On the client, with the shimmer flag set, each tick also adds or
 * refreshes a red point light when BLOCKSTATE is 2 and removes it when it is 1. Lights are kept in
 * a map keyed by position and guarded by locking that map. Other paths remove a position's light
 * the same way.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightRedBlockEntity;
import net.pelvorio.neonlight.procedures.NeonLightAlarmLightBlockAddedProcedure;
import net.pelvorio.neonlight.procedures.NeonLightAlarmLightOpenGuiProcedure;
import net.pelvorio.neonlight.procedures.NeonLightLoopAlarmLightProcedure;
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
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.joml.Vector3f;

public class NeonLightAlarmLightRedBlock extends Block implements EntityBlock {
	/**
	 * Holds 0, 1 or 2. The tick adds or refreshes the light for 2, removes it for 1, and leaves
	 * any existing light untouched for 0.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	/**
	 * Reuses the directional property, so all six directions can occur; the outline switches below
	 * handle SOUTH through their default branch.
	 */
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * One map serves every position this block object handles, so the key carries all three
	 * coordinates: a block at 3, 64, -7 uses "3-64--7". After removal a key maps to null rather
	 * than being deleted.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();

	/**
	 * Static and shared by all instances: 1 when the shimmer mod is loaded, else 0. Every light
	 * path checks it.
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
	
	public NeonLightAlarmLightRedBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f)
				.m_60953_(s -> new Object() {
					public int getLightLevel() {
						if (s.m_61143_(BLOCKSTATE) == 1)

							return 0;

						if (s.m_61143_(BLOCKSTATE) == 2)

							return 0;

						return 0;
					}
				}.getLightLevel()).m_60955_().m_60924_((bs, br, bp) -> {
					return false;
				}));
		// NORTH is only the default; placement replaces it with the face from the placement
		// context.
		this.m_49959_((this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));
		// Recomputes the shimmer flag each time a block object is constructed, before any tick can
		// read it.
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	@Override
	public int m_7753_(BlockState blockstate, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// The boxes are identical for BLOCKSTATE 1, 2 and 0, so the state never changes the
		// outline, only the facing does. Each shape joins a plate flush with one face to a smaller
		// box reaching inward, e.g. NORTH: plate z 14.7–16, inner box z 11.3–14.7.
		if (state.m_61143_(BLOCKSTATE) == 1) {
			VoxelShape shape;
			switch (state.m_61143_(FACING)) {
			case NORTH:
				shape  = Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16), m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
				break;
			case EAST:
				shape  = Shapes.m_83110_(m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5), m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
				break;
			case WEST:
				shape  = Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5), m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
				break;
			case UP:
				shape  = Shapes.m_83110_(m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8), m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
				break;
			case DOWN:
				shape  = Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2), m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
				break;
			default:
				// Reached only for SOUTH, mirroring NORTH at z 0–1.3.
				shape  = Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
				break;
			}
			return shape;
		}
		if (state.m_61143_(BLOCKSTATE) == 2) {
			VoxelShape shape;
			switch (state.m_61143_(FACING)) {
			case NORTH:
				shape  = Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16), m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
				break;
			case EAST:
				shape  = Shapes.m_83110_(m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5), m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
				break;
			case WEST:
				shape  = Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5), m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
				break;
			case UP:
				shape  = Shapes.m_83110_(m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8), m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
				break;
			case DOWN:
				shape  = Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2), m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
				break;
			default:
				shape  = Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
				break;
			}
			return shape;
		}
		VoxelShape shape;
		switch (state.m_61143_(FACING)) {
		case NORTH:
			shape = Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16), m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
			break;
		case EAST:
			shape = Shapes.m_83110_(m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5), m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
			break;
		case WEST:
			shape = Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5), m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
			break;
		case UP:
			shape = Shapes.m_83110_(m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8), m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
			break;
		case DOWN:
			shape = Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2), m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
			break;
		default:
			shape = Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
			break;
		}
		return shape;
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// FACING and BLOCKSTATE must both be registered here, or reading or setting them on a
		// state fails.
		builder.m_61104_(new Property[] { FACING, BLOCKSTATE });
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING is rotated; BLOCKSTATE carries over unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// Falls back to 15 only when no block entity exists at the position yet.
		double tickrate = (new Object() {
			public double getValue(LevelAccessor world, BlockPos pos, String tag) {
				BlockEntity blockEntity = world.m_7702_(pos);
				if (blockEntity != null)
					return blockEntity.getPersistentData().m_128459_(tag);
				return 15;
			}
		}.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate"));
		// The cast truncates, so a stored 7.9 becomes a 7-tick delay. The first tick is scheduled
		// before the added-procedure runs.
		world.m_186460_(pos, this, (int) tickrate);
		NeonLightAlarmLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// Read before the loop procedure runs, so a tickrate that procedure writes only affects
		// the following reschedule.
		double tickrate = (new Object() {
			public double getValue(LevelAccessor world, BlockPos pos, String tag) {
				BlockEntity blockEntity = world.m_7702_(pos);
				if (blockEntity != null)
					return blockEntity.getPersistentData().m_128459_(tag);
				return -1;
			}
		}.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate"));
		// Runs every tick, whatever the shimmer flag or side.
		NeonLightLoopAlarmLightProcedure.execute(world, x, y, z);
		// Rescheduling here keeps the loop alive. Without a block entity, the -1 fallback becomes
		// the delay.
		world.m_186460_(pos, this, (int) tickrate);
		// The lock keeps this add/remove sequence from interleaving with the removal paths below
		// on the same map.
		if(shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get(
					String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)
					);

			// Reads the current world state rather than the tick's parameter, so a BLOCKSTATE
			// change made by the loop procedure counts this same tick.
			if(world.m_8055_(pos).m_61143_(BLOCKSTATE) == 2) {
				if(currentColorLight==null) {
					// Adding 0.5 to each coordinate centres the light in the block: block 3, 64,
					// -7 gives 3.5, 64.5, -6.5.
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float)lightPos.m_7096_(), (float)lightPos.m_7098_(), (float)lightPos.m_7094_());

					int Color = 0xFFFF0000;
					float radius = 5.0f;

					// If addLight returns null, null is stored, and the next tick with state 2
					// tries again because the lookup yields null.
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();

					colorlight.put(
							String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),
							currentColorLight
							);
				}else {
					// An existing light is updated on every tick while BLOCKSTATE stays 2.
					currentColorLight.update();
				}
			}else if(world.m_8055_(pos).m_61143_(BLOCKSTATE) == 1) {
				// Storing null, not deleting, lets a later state-2 tick recreate the light through
				// the null check above.
				if(currentColorLight!=null) {
					currentColorLight.remove();

					colorlight.put(
							String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),
							null
							);
				}
			}
		}
	}

	/**
	 * Everything here, including the superclass call, runs only when the shimmer flag is 1.
	 */
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			
			ColorPointLight currentColorLight = colorlight.get(
					String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)
					);

			// A position without a light, or whose light was already removed, is skipped, so
			// repeated calls are harmless.
			if(currentColorLight!=null) {
				currentColorLight.remove();

				colorlight.put(
						String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),
						null
						);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same as the removal path above: nothing runs, not even the superclass call, unless the
		// flag is 1.
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();

			ColorPointLight currentColorLight = colorlight.get(
					String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z)
					);

			if(currentColorLight!=null) {
				currentColorLight.remove();

				colorlight.put(
						String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),
						null
						);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity,
			InteractionHand hand, BlockHitResult hit) {
		// The superclass result is discarded; this method always answers SUCCESS after the
		// procedure runs, on either side.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		// Receives the block coordinates and the player; the hit values computed above are not
		// passed on.
		NeonLightAlarmLightOpenGuiProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// A block entity that does not implement MenuProvider, or none at all, yields null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed position gets its own block entity, which stores the "tickrate" data read
		// above.
		return new NeonLightAlarmLightRedBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// The event is handled by the block entity; with none present it reports false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Comparing block types skips this cleanup when only FACING or BLOCKSTATE changes at the
		// position.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightAlarmLightRedBlockEntity be) {
				// Contents are dropped while the block entity still exists, before the superclass
				// call that follows.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			// Kept last so the drop and light cleanup above still find the block entity and map
			// entry.
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// Comparator output comes from the block entity's contents; any other block entity, or
		// none, gives 0.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightAlarmLightRedBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
