/*
 * A directional block with a BLOCKSTATE value of 0 to 2, backed by a
 * NeonLightAlarmLightBlueBlockEntity whose persistent "tickrate" sets the delay of a self-renewing
 * scheduled tick. Placement schedules the first tick and runs the added procedure. Each tick runs
 * the loop procedure, schedules the next one and, on the client with Shimmer loaded, adds or
 * removes a point light according to BLOCKSTATE. The lights live in the colorlight map under its
 * lock, and destruction, explosion and replacement remove the light for their position.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightBlueBlockEntity;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.joml.Vector3f;

public class NeonLightAlarmLightBlueBlock extends Block implements EntityBlock {
	/**
	 * Ranges from 0 to 2: the tick creates the point light at 2, removes it at 1 and leaves it as
	 * it is at 0; the outline shapes do not depend on it.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	// Shimmer lights keyed by "x-y-z" block position
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	/**
	 * Static, so one value covers every instance: 1 when a mod with id "shimmer" is loaded, else
	 * 0; the tick, destroy and explosion handlers check it before touching lights.
	 */
	public static int shimmerload = 0;

	/**
	 * The event argument is ignored; the flag is recomputed from ModList on each call, including
	 * the one the constructor makes.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightAlarmLightBlueBlock() {
		// The light level is computed per state by a fresh LightLevelCalculator, so it follows
		// that state's BLOCKSTATE value.
		super(BlockBehaviour.Properties.m_284310_()
				.m_60913_(1.0f, 10.0f).m_60953_(s -> new LightLevelCalculator(s).getLightLevel()).m_60955_()
				.m_60924_((bs, br, bp) -> false).m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_));
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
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
	 * Coordinates are in sixteenths of a block; each shape joins a thin plate against the face
	 * opposite FACING with a smaller box projecting toward FACING. For NORTH the plate is 6 by 6
	 * by 1.3 (z 14.7 to 16) and the box 4 by 4 by 3.4 (z 11.3 to 14.7). The BLOCKSTATE 1,
	 * BLOCKSTATE 2 and fallback branches return the same shapes.
	 */
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16),
					m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
			case EAST -> Shapes.m_83110_(m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5),
					m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
			case WEST -> Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5),
					m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
			case UP -> Shapes.m_83110_(m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8),
					m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
			case DOWN -> Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2),
					m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
			default -> Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3),
					m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
			};
		}
		if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16),
					m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
			case EAST -> Shapes.m_83110_(m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5),
					m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
			case WEST -> Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5),
					m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
			case UP -> Shapes.m_83110_(m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8),
					m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
			case DOWN -> Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2),
					m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
			default -> Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3),
					m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
			};
		}
		return switch (state.m_61143_(FACING)) {
		case NORTH -> Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16),
				m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
		case EAST -> Shapes.m_83110_(m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5),
				m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
		case WEST -> Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5),
				m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
		case UP -> Shapes.m_83110_(m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8),
				m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
		case DOWN -> Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2),
				m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
		default -> Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3),
				m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
		};
	}

	/**
	 * Registers FACING and BLOCKSTATE; every state read in this class relies on both being part of
	 * the state definition.
	 */
	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	/**
	 * Only FACING comes from the placement context; BLOCKSTATE keeps the default state's value.
	 */
	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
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
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	/**
	 * Uses the block entity's persistent "tickrate" as the delay of the first scheduled tick, or
	 * 15 when no block entity exists at the position; the cast truncates, so 7.9 becomes 7.
	 */
	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double tickrate = new Object() {
			public double getValue(LevelAccessor world, BlockPos pos, String tag) {
				BlockEntity blockEntity = world.m_7702_(pos);
				if (blockEntity != null)
					return blockEntity.getPersistentData().m_128459_(tag);
				return 15;
			}
		}.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate");
		world.m_186460_(pos, this, (int) tickrate);
		NeonLightAlarmLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	/**
	 * Runs the loop procedure, then reschedules itself with the current "tickrate" (or -1 without
	 * a block entity), so the loop lasts as long as each tick reschedules.
	 */
	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double tickrate = new Object() {
			public double getValue(LevelAccessor world, BlockPos pos, String tag) {
				BlockEntity blockEntity = world.m_7702_(pos);
				if (blockEntity != null)
					return blockEntity.getPersistentData().m_128459_(tag);
				return -1;
			}
		}.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate");
		// The procedure runs before the state is read again from the world below, so a BLOCKSTATE
		// it sets on this tick already decides the light.
		NeonLightLoopAlarmLightProcedure.execute(world, x, y, z);
		world.m_186460_(pos, this, (int) tickrate);
		// The lock serializes access to colorlight with the destroy and explosion handlers.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// Keys are "x-y-z" strings: a block at (10, 64, -3) uses "10-64--3". A removed light
			// leaves a null entry, which reads the same as no entry.
			ColorPointLight currentColorLight = colorlight.get((x) + "-" + (y) + "-" + (z));
			if (world.m_8055_(pos).m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					// The light sits at the block's centre, so (10, 64, -3) gives (10.5, 64.5,
					// -2.5), with radius 5 and the fixed colour value.
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = 0xff0000ff;
					float radius = 5;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// The result is checked before update(); a null result is still stored, so the
					// next tick at BLOCKSTATE 2 tries to add the light again.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put((x) + "-" + (y) + "-" + (z), currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if (world.m_8055_(pos).m_61143_(BLOCKSTATE) == 1) {
				// At BLOCKSTATE 1 an existing light is removed and its entry nulled, so a later
				// return to 2 creates a fresh light.
				if (currentColorLight != null) {
					currentColorLight.remove();
					colorlight.put((x) + "-" + (y) + "-" + (z), null);
				}
			}
		}
	}

	/**
	 * When shimmerload is 1, removes this position's light, if any, and nulls its map entry under
	 * the colorlight lock.
	 */
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get((x) + "-" + (y) + "-" + (z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put((x) + "-" + (y) + "-" + (z), null);
			}
		}
	}

	/**
	 * The same light removal as on destruction, applied when an explosion destroys the block.
	 */
	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get((x) + "-" + (y) + "-" + (z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put((x) + "-" + (y) + "-" + (z), null);
			}
		}
	}

	/**
	 * Delegates to the GUI procedure with the block coordinates and the player, and always reports
	 * SUCCESS.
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

		NeonLightAlarmLightOpenGuiProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	/**
	 * The block entity serves as menu provider when it implements MenuProvider; otherwise the
	 * result is null.
	 */
	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightAlarmLightBlueBlockEntity(pos, state);
	}

	/**
	 * Block events are passed on to the block entity; the result is false when none exists.
	 */
	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	/**
	 * Runs only when the block is replaced by a different block, not on a change of BLOCKSTATE or
	 * FACING alone. A block entity of this type goes through Containers before the light clean-up
	 * and the superclass call.
	 */
	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightAlarmLightBlueBlockEntity be) {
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
	 * The value comes from AbstractContainerMenu over the block entity, and is 0 when the block
	 * entity is missing or of another type.
	 */
	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightAlarmLightBlueBlockEntity be) {
			return AbstractContainerMenu.m_38938_(be);
		}
		return 0;
	}
}
