/*
 * A directional block with a three-value BLOCKSTATE property that keeps a Shimmer coloured point
 * light in step with that state. Ticks are driven by repeated calls to world.m_186460_: the first
 * comes from m_6807_ with 15, and each m_213897_ run calls it again with 1. Each m_213897_ run
 * calls the tick procedure, then adds, refreshes or removes the light for that position. The light
 * lives in the colorlight map under an "x-y-z" key. m_6786_, m_7592_ and m_6810_ take it out of
 * that map again. Interaction, menus, block events and the comparator-style count are handed to
 * NeonLightRedstoneLampGreenBlockEntity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampGreenBlockEntity;
import net.pelvorio.neonlight.procedures.NeonLightBlockAddedProcedure;
import net.pelvorio.neonlight.procedures.NeonLightOnTickUpdateProcedure;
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

import org.joml.Vector3f;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class NeonLightRedstoneLampGreenBlock extends Block implements EntityBlock {
	/**
	 * Values 0 to 2 are used: 2 is treated as lit and 1 as off, while 0 gets the same results as 1
	 * everywhere except the light code, which ignores 0.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	/**
	 * Keyed by "x-y-z", so pos (10, 64, -3) gives "10-64--3". Cleared lights are stored as null
	 * rather than removed, and a null entry makes the next lit tick create a new light.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<String, ColorPointLight>();
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Static, so one value covers every instance; 1 only when the "shimmer" mod is loaded, and all
	 * light code is gated on it.
	 */
	public static int shimmerload = 0;

	/**
	 * The event argument is ignored; called from the constructor with null so the flag is set
	 * before any tick or removal reads it.
	 */
	public static void execute(@Nullable Event event) {
		if (net.minecraftforge.fml.ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightRedstoneLampGreenBlock() {
		// The state function yields 7 only for BLOCKSTATE 2 and 0 for 0 and 1.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10).m_60953_(s -> (s.m_61143_(BLOCKSTATE) == 1 ? 0 : (s.m_61143_(BLOCKSTATE) == 2 ? 7 : 0))).m_60955_()

				.m_60924_((bs, br, bp) -> false));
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

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Every branch for every state and facing builds the same 0–16 box, so the result never
		// varies with state.
		if (state.m_61143_(BLOCKSTATE) == 1) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case EAST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				default -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			};
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case EAST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> Block.m_49796_(0, 0, 0, 16, 16, 16);
				default -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			};
		}
		return switch (state.m_61143_(FACING)) {
			case NORTH -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			case EAST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			case WEST -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			case UP -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			case DOWN -> Block.m_49796_(0, 0, 0, 16, 16, 16);
			default -> Block.m_49796_(0, 0, 0, 16, 16, 16);
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be listed here, since every read or set of FACING or BLOCKSTATE in
		// this class depends on them being part of the state definition.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	public BlockState m_5573_(BlockPlaceContext context) {
		// FACING is taken from the placement context; BLOCKSTATE keeps the default-state value.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring is expressed as the rotation the mirror applies to FACING.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Starts the tick chain; each tick then reschedules itself one step later.
		world.m_186460_(pos, this, 15);
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		{
			NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		}
		// Rescheduled before the light work, so the tick keeps repeating even if the light
		// handling throws.
		world.m_186460_(pos, this, 1);
		// Coloured Shimmer light per position, added while lit (state 2) and removed when off (state 1)
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = 0xff03a900;
					float radius = 3f;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// If addLight returns null, null is still stored, so the next lit tick sees no
					// light and tries to add it again.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					// An existing light is only refreshed, so its colour and radius stay as first
					// created.
					currentColorLight.update();
				}
			} else if (blockstate.m_61143_(BLOCKSTATE) == 1 && currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);

			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// All of this, including the super call, runs only when Shimmer is loaded; the light is
		// removed and its map entry nulled so a later block at the same position starts fresh.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			var currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}

		}
	}

	@Override
	public void m_7592_(net.minecraft.world.level.Level world, BlockPos pos, net.minecraft.world.level.Explosion e) {
		// Same light clean-up as m_6786_, for the overload that receives an Explosion.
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
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// The super result is discarded; the procedure always runs and SUCCESS is always returned.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		{
			NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		}
		return InteractionResult.SUCCESS;
	}

	@org.jetbrains.annotations.Nullable
	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Null when there is no block entity or it does not implement MenuProvider.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightRedstoneLampGreenBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Event id and parameter are forwarded to the block entity; false when none exists.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Only a change to a different block triggers clean-up; switching BLOCKSTATE between 1 and
		// 2 keeps the block entity and leaves the light to the tick code.
		if (state.m_60734_() != newState.m_60734_()) {
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightRedstoneLampGreenBlockEntity be) {
				// The block entity is handed to Containers before world.m_46717_ is called for
				// this block.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}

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
		// Any other block entity, or none, yields 0.
		if (tileentity instanceof NeonLightRedstoneLampGreenBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}

}
