/*
 * Defines a wall-mountable alarm block that faces the side it was placed against and carries a
 * BLOCKSTATE value from 0 to 2 alongside FACING. Placing it runs the block-added procedure and
 * schedules its first tick using the block entity's "tickrate" value. Each tick runs the loop
 * procedure and reschedules itself, so the loop procedure and the block entity's data drive the
 * cycle. When the Shimmer mod is loaded, a client tick also adds or removes a coloured point light
 * per position, based on BLOCKSTATE. All positions share the instance-wide colorlight map, and the
 * break, explosion and removal paths clear the light stored for that position.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightOrangeBlockEntity;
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

public class NeonLightAlarmLightOrangeBlock extends Block implements EntityBlock {
	/**
	 * Three-valued state, 0 to 2, read by the shape, light-level and tick code; the tick code only
	 * acts on 1 and 2.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	// Shimmer lights keyed by "x-y-z"
	public Map<String, ColorPointLight> colorlight = new HashMap<>();

	public NeonLightAlarmLightOrangeBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT)
				.m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s -> {
					// Every branch of this light-level lambda yields 0, so all three BLOCKSTATE
					// values give the same level.
					if (s.m_61143_(BLOCKSTATE) == 1) {
						return 0;
					} else if (s.m_61143_(BLOCKSTATE) == 2) {
						return 0;
					}
					return 0;
				}).m_60955_().m_60924_((bs, br, bp) -> false));
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
		// Refreshes the static shimmerload flag each time an instance is built, so ModList must
		// already be available at construction.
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

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// All three BLOCKSTATE branches build identical shapes; only FACING changes the result,
		// with DOWN and the default case covering SOUTH.
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
				// Each shape is the union of two boxes in 0–16 coordinates: a thin base plate
				// against the attached face and a smaller body reaching about 4.7 units out from
				// it.
				case NORTH ->
					Shapes.m_83110_(Block.m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16),
							Block.m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
				case EAST -> Shapes.m_83110_(Block.m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5),
						Block.m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
				case WEST ->
					Shapes.m_83110_(Block.m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5),
							Block.m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
				case UP -> Shapes.m_83110_(Block.m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8),
						Block.m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
				case DOWN ->
					Shapes.m_83110_(Block.m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2),
							Block.m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
				default -> Shapes.m_83110_(Block.m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3),
						Block.m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
			};
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
				case NORTH ->
					Shapes.m_83110_(Block.m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16),
							Block.m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
				case EAST -> Shapes.m_83110_(Block.m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5),
						Block.m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
				case WEST ->
					Shapes.m_83110_(Block.m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5),
							Block.m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
				case UP -> Shapes.m_83110_(Block.m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8),
						Block.m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
				case DOWN ->
					Shapes.m_83110_(Block.m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2),
							Block.m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
				default -> Shapes.m_83110_(Block.m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3),
						Block.m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
			};
		}
		return switch (state.m_61143_(FACING)) {
			case NORTH ->
				Shapes.m_83110_(Block.m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16),
						Block.m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
			case EAST -> Shapes.m_83110_(Block.m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5),
					Block.m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
			case WEST ->
				Shapes.m_83110_(Block.m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5),
						Block.m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
			case UP -> Shapes.m_83110_(Block.m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8),
					Block.m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
			case DOWN ->
				Shapes.m_83110_(Block.m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2),
						Block.m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
			default -> Shapes.m_83110_(Block.m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3),
					Block.m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// The facing comes from the placement context, so the block points along the face that was
		// clicked.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring is expressed as a rotation of the current facing, so only FACING changes and
		// BLOCKSTATE is kept.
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
		// The anonymous helper reads "tickrate" from the block entity's persistent data, falling
		// back to 15 when no block entity exists yet at pos.
		double tickrate = new Object() {
			public double getValue(LevelAccessor world, BlockPos pos, String tag) {
				BlockEntity blockEntity = world.m_7702_(pos);
				if (blockEntity != null)
					return blockEntity.getPersistentData().m_128459_(tag);
				return 15;
			}
		}.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate");
		// The delay is truncated to int, so a fractional tickrate such as 7.9 becomes 7.
		world.m_186460_(pos, this, (int) tickrate);
		{
			// This procedure runs after the first tick has been scheduled.
			NeonLightAlarmLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
		}
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// Here the fallback is -1 rather than 15, and it is used when the block entity is missing
		// at tick time.
		double tickrate = new Object() {
			public double getValue(LevelAccessor world, BlockPos pos, String tag) {
				BlockEntity blockEntity = world.m_7702_(pos);
				if (blockEntity != null)
					return blockEntity.getPersistentData().m_128459_(tag);
				return -1;
			}
		}.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate");
		{
			// The loop procedure runs before the reschedule, so a tickrate it writes to the block
			// entity applies to the next delay.
			NeonLightLoopAlarmLightProcedure.execute(world, x, y, z);
		}
		// Rescheduling on every tick keeps the block ticking for as long as it stays placed.
		world.m_186460_(pos, this, (int) tickrate);

		// Only client-side ticks with Shimmer loaded touch lights; synchronizing on the map
		// serializes this with the break and explosion clean-up.
		if(shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = this.colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			// BLOCKSTATE is read from the live world state rather than the blockstate parameter,
			// so a change made by the loop procedure just above takes effect on this same tick.
			if (world.m_8055_(pos).m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					// The light sits at the block centre, each coordinate offset by 0.5.
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(),
							(float) lightPos.m_7094_());
					int Color = 0xFFFF8000;
					float radius = 5f;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// addLight may return null; that null is still stored, so the next tick sees
					// no light and tries to add one again.
					if (currentColorLight != null) currentColorLight.update();
					this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),
							currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if (world.m_8055_(pos).m_61143_(BLOCKSTATE) == 1) {
				// On state 1 the light is removed and the key kept with a null value; state 0
				// leaves any existing light untouched.
				if (currentColorLight != null) {
					currentColorLight.remove();
					this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
			}
		}
	}


	// 1 when the Shimmer mod is loaded, otherwise 0
	public static int shimmerload;

	/**
	 * Sets shimmerload from ModList; the event argument is ignored, which is why the constructor
	 * can pass null.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) { 
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// The whole body, including the super call, runs only when shimmerload is 1.
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);

			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			// Uses the same "x-y-z" key as the tick code, and a removed light leaves a null entry
			// rather than deleting the key.
			ColorPointLight currentColorLight = this.colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same gated clean-up as the break path, used when the block is destroyed by an explosion.
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);

			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = this.colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity,
			InteractionHand hand, BlockHitResult hit) {
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// The hit location and face are computed but not passed on; only the position and the
		// player reach the GUI procedure.
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();

		{
			NeonLightAlarmLightOpenGuiProcedure.execute(world, x, y, z, entity);
		}
		// SUCCESS is returned whatever the procedure did.
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// A menu is offered only when the block entity at pos implements MenuProvider, otherwise
		// null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightAlarmLightOrangeBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Block events go to the block entity's own handler; with no block entity the event is
		// reported as not handled.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// A state change within this same block, e.g. a BLOCKSTATE or FACING update, keeps the
		// block entity and skips all clean-up.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightAlarmLightOrangeBlockEntity be) {
				// Contents are dropped, and neighbours are then notified through world.m_46717_,
				// only when the entity has the expected type.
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
		// The value is computed from the block entity as a container; a missing entity or one of
		// another type gives 0.
		if (tileentity instanceof NeonLightAlarmLightOrangeBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
