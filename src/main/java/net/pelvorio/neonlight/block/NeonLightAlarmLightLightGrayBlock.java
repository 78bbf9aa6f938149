/*
 * Defines an alarm light block that owns a container block entity, stores a facing and a 0–2
 * BLOCKSTATE in its state, and keeps rescheduling itself. Placing it schedules a first tick and
 * runs the block-added procedure. Each tick runs the loop procedure and reschedules using the
 * block entity's "tickrate" value. If Shimmer is loaded on the client, each tick also adds,
 * refreshes or removes a coloured point light for that position in the colorlight map. Breaking,
 * explosion and replacement remove that light, and right-clicking hands off to the GUI procedure.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightLightGrayBlockEntity;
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

public class NeonLightAlarmLightLightGrayBlock extends Block implements EntityBlock {
	/**
	 * Takes values 0, 1 or 2. The tick treats 2 as lit (point light present) and 1 as unlit (light
	 * removed); 0 leaves any existing light untouched.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	// Shimmer lights per block, keyed by "x-y-z"
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	/**
	 * Static flag shared by all instances: 1 when the shimmer mod is loaded, else 0. Every Shimmer
	 * light path checks it first.
	 */
	public static int shimmerload;
	/**
	 * The event argument is never read. The constructor calls this with null, so the flag is set
	 * whenever a block instance is created.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		}else {
			shimmerload = 0;
		}
	}
	public NeonLightAlarmLightLightGrayBlock() {
		// The lambda returns 0 for each BLOCKSTATE value.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1.0f, 10.0f).m_60953_(s -> {
			if (s.m_61143_(BLOCKSTATE) == 1) {
				return 0;
			}
			else if (s.m_61143_(BLOCKSTATE) == 2) {
				return 0;
			}
			return 0;
		}).m_60955_().m_60924_((bs, br, bp) -> false));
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
	 * Each branch unions a 6x6x1.3 plate against one side of the cell with a 4x4x3.4 box sticking
	 * out of it. For NORTH the plate spans z 14.7–16 and the box z 11.3–14.7. The three BLOCKSTATE
	 * branches build identical shapes, so only FACING changes the result.
	 */
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		if (state.m_61143_(BLOCKSTATE) == 1) {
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
			// Only SOUTH reaches default, since the other five directions have cases: plate at z
			// 0–1.3, box at z 1.3–4.7.
			default:
				shape = Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
				break;
			}
			return shape;
		}
		else if (state.m_61143_(BLOCKSTATE) == 2) {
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
		// Both properties must be registered here, or the FACING and BLOCKSTATE lookups elsewhere
		// fail.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// FACING comes from the placement context, while BLOCKSTATE keeps its default.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring is expressed as the rotation the mirror applies to the current FACING.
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
		// Reads the block entity's persisted "tickrate". The fallback of 15 is used only when no
		// block entity exists at this position.
		double tickrate = new Object() {
			public double getValue(LevelAccessor world, BlockPos pos, String tag) {
				BlockEntity blockEntity = world.m_7702_(pos);
				if (blockEntity != null)
					return blockEntity.getPersistentData().m_128459_(tag);
				return 15;
			}
		}.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate");
		// The (int) cast truncates, so a stored 7.9 schedules the next tick after 7.
		world.m_186460_(pos, this, (int) tickrate);
		NeonLightAlarmLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// Unlike placement, the fallback here is -1, used when the block entity is gone.
		double tickrate = new Object() {
			public double getValue(LevelAccessor world, BlockPos pos, String tag) {
				BlockEntity blockEntity = world.m_7702_(pos);
				if (blockEntity != null)
					return blockEntity.getPersistentData().m_128459_(tag);
				return -1;
			}
		}.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate");
		// tickrate was read before this call, so a value the procedure writes takes effect only
		// from the following cycle.
		NeonLightLoopAlarmLightProcedure.execute(world, x, y, z);
		world.m_186460_(pos, this, (int) tickrate);
		// Runs only with Shimmer loaded and on the client distribution. The lock guards
		// colorlight, which one block instance shares across every position it occupies.
		if(shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// The key joins the coordinates with dashes, so (10, 64, -3) gives "10-64--3".
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			// State is re-read from the world rather than taken from blockstate, so a change the
			// loop procedure made this tick is seen.
			if (world.m_8055_(pos).m_61143_(BLOCKSTATE) == 2) {
				if(currentColorLight == null) {
					// Centres the light in the cell: (10, 64, -3) gives (10.5, 64.5, -2.5).
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float)lightPos.m_7096_(), (float)lightPos.m_7098_(), (float)lightPos.m_7094_());
					int Color = 0xFFADADAD;
					float radius = 5.0f;
					// addLight may return null. The map then stores null, and a new light is
					// attempted on the next lit tick.
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				}else {
					// An existing light is refreshed on every tick while BLOCKSTATE stays 2.
					currentColorLight.update();
				}
			}
			else if(world.m_8055_(pos).m_61143_(BLOCKSTATE) == 1) {
				if (currentColorLight != null) {
					currentColorLight.remove();
					// The key stays mapped to null instead of being removed, which get treats the
					// same as an absent key.
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Without Shimmer the whole body is skipped, including the super call.
		if(shimmerload == 1) synchronized (colorlight) {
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
		// Performs the same light clean-up for the explosion path. Here too, super runs only when
		// Shimmer is loaded.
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

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// super's result is discarded, and SUCCESS is returned on every call once the GUI
		// procedure has run.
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

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Returns null when the block entity is missing or is not a MenuProvider.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed block gets its own entity, which holds the "tickrate" data and the container
		// contents.
		return new NeonLightAlarmLightLightGrayBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// The event is handled only by the block entity, and the result is false when none exists.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Clean-up runs only when a different block replaces this one. Changes within this block,
		// such as BLOCKSTATE or FACING updates, keep the entity, its contents and the light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightAlarmLightLightGrayBlockEntity be) {
				// Drops the container contents at pos before super removes the entity.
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
		// The analog value is derived from the block entity's contents, and is 0 if the entity is
		// missing or of another type.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightAlarmLightLightGrayBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}

}
