/*
 * Defines a cyan neon pane block that faces any direction and carries a three-value BLOCKSTATE
 * property. Value 2 gives it a light level of 7 and, when the "shimmer" mod is loaded, a coloured
 * point light from shimmer's LightManager. Those lights are kept in the colorlight map by
 * position: m_213897_ creates or refreshes the light at value 2 and removes it at 1. m_6786_,
 * m_7592_ and m_6810_ remove the light when the block goes. Placement, ticks and right-clicks go
 * to separate procedure classes, while menus, block events and m_6782_ defer to
 * NeonLightPaneLightCyanBlockEntity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightPaneLightCyanBlockEntity;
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

public class NeonLightPaneLightCyanBlock extends Block implements EntityBlock {

	/**
	 * Holds 0, 1 or 2; the shapes, the light level lambda and the coloured-light logic all branch
	 * on it, with 2 as the lit value.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	/**
	 * Maps an "x-y-z" key to the coloured light at that position; every read and write is inside
	 * synchronized (colorlight). A removed light leaves its key mapped to null rather than
	 * deleting the entry.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

	/**
	 * 1 when the shimmer mod is present, 0 otherwise. It is static, so all instances share it, and
	 * the light code below acts only when it is 1.
	 */
	public static int shimmerload;

	@SuppressWarnings("removal")
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightPaneLightCyanBlock() {
		// The light level lambda maps BLOCKSTATE 1 to 0, 2 to 7, and anything else (0) to 0, so
		// only the lit state emits vanilla light.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f).m_60953_(s -> (s.m_61143_(BLOCKSTATE) == 1 ? 0 : (s.m_61143_(BLOCKSTATE) == 2 ? 7 : 0))).m_60955_()
				.m_60924_((bs, br, bp) -> false));
		// Starts every block facing NORTH; BLOCKSTATE keeps the definition's default.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));

		NeonLightPaneLightCyanBlock.execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// The three BLOCKSTATE branches return identical shapes, so the outline depends only on
		// FACING.
		if (state.m_61143_(BLOCKSTATE) == 1) {
			switch (state.m_61143_(FACING)) {
				case NORTH -> {
					return Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16), m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16),
							m_49796_(0, 0, 15, 16, 16, 15.5));
				}
				case EAST -> {
					return Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1), m_49796_(0, 1, 15, 0.5, 15, 16),
							m_49796_(0.5, 0, 0, 1, 16, 16));
				}
				case WEST -> {
					return Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16), m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1),
							m_49796_(15, 0, 0, 15.5, 16, 16));
				}
				case UP -> {
					return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15), m_49796_(15, 0, 1, 16, 0.5, 15),
							m_49796_(0, 0.5, 0, 16, 1, 16));
				}
				case DOWN -> {
					return Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1), m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15),
							m_49796_(0, 15, 0, 16, 15.5, 16));
				}
			}
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			switch (state.m_61143_(FACING)) {
				case NORTH -> {
					return Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16), m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16),
							m_49796_(0, 0, 15, 16, 16, 15.5));
				}
				case EAST -> {
					return Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1), m_49796_(0, 1, 15, 0.5, 15, 16),
							m_49796_(0.5, 0, 0, 1, 16, 16));
				}
				case WEST -> {
					return Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16), m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1),
							m_49796_(15, 0, 0, 15.5, 16, 16));
				}
				case UP -> {
					return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15), m_49796_(15, 0, 1, 16, 0.5, 15),
							m_49796_(0, 0.5, 0, 16, 1, 16));
				}
				case DOWN -> {
					return Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1), m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15),
							m_49796_(0, 15, 0, 16, 15.5, 16));
				}
			}
		} else {
			switch (state.m_61143_(FACING)) {
				case NORTH -> {
					return Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 1, 16), m_49796_(0, 15, 15.5, 16, 16, 16), m_49796_(0, 1, 15.5, 1, 15, 16), m_49796_(15, 1, 15.5, 16, 15, 16),
							m_49796_(0, 0, 15, 16, 16, 15.5));
				}
				case EAST -> {
					return Shapes.m_83124_(m_49796_(0, 0, 0, 0.5, 1, 16), m_49796_(0, 15, 0, 0.5, 16, 16), m_49796_(0, 1, 0, 0.5, 15, 1), m_49796_(0, 1, 15, 0.5, 15, 16),
							m_49796_(0.5, 0, 0, 1, 16, 16));
				}
				case WEST -> {
					return Shapes.m_83124_(m_49796_(15.5, 0, 0, 16, 1, 16), m_49796_(15.5, 15, 0, 16, 16, 16), m_49796_(15.5, 1, 15, 16, 15, 16), m_49796_(15.5, 1, 0, 16, 15, 1),
							m_49796_(15, 0, 0, 15.5, 16, 16));
				}
				case UP -> {
					return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 0.5, 1), m_49796_(0, 0, 15, 16, 0.5, 16), m_49796_(0, 0, 1, 1, 0.5, 15), m_49796_(15, 0, 1, 16, 0.5, 15),
							m_49796_(0, 0.5, 0, 16, 1, 16));
				}
				case DOWN -> {
					return Shapes.m_83124_(m_49796_(0, 15.5, 15, 16, 16, 16), m_49796_(0, 15.5, 0, 16, 16, 1), m_49796_(0, 15.5, 1, 1, 16, 15), m_49796_(15, 15.5, 1, 16, 16, 15),
							m_49796_(0, 15, 0, 16, 15.5, 16));
				}
			}
		}
		// Reached only when FACING is SOUTH, the one direction no switch lists. This puts the
		// frame at z 0 to 0.5 with the plate at z 0.5 to 1.
		return Shapes.m_83124_(m_49796_(0, 0, 0, 16, 1, 0.5), m_49796_(0, 15, 0, 16, 16, 0.5), m_49796_(15, 1, 0, 16, 15, 0.5), m_49796_(0, 1, 0, 1, 15, 0.5),
				m_49796_(0, 0, 0.5, 16, 16, 1));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here, or the m_61143_ and m_61124_ calls on them
		// elsewhere would fail.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Takes FACING from the placement context's m_43719_(), leaving BLOCKSTATE at its default.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Turns the mirror into a rotation derived from the current FACING and applies that to the
		// whole state.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Passes this block and 15 to m_186460_; m_213897_ makes the same call with 1 on every
		// run.
		world.m_186460_(pos, this, 15);
		NeonLightPaneLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);

		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();

		// The tick procedure runs before the coloured-light check, so the light follows whatever
		// BLOCKSTATE this run's blockstate argument holds.
		NeonLightOnTickUpdateProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
		world.m_186460_(pos, this, 1);
		// Shimmer colored lights are tracked per block position, keyed "x-y-z"
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					// Centres the light in the block: for pos (4, 64, -3) it sits at (4.5, 64.5,
					// -2.5).
					Vec3 LightPos = new Vec3(pos.m_123341_() + 0.5d, pos.m_123342_() + 0.5d, pos.m_123343_() + 0.5d);
					Vector3f LightPosVector3f = new Vector3f((float) LightPos.m_7096_(), (float) LightPos.m_7098_(), (float) LightPos.m_7094_());
					int Color = -14387851;
					float radius = 3f;
					// If addLight returns null, null is stored under the key, so the next tick at
					// BLOCKSTATE 2 tries again.
					currentColorLight = LightManager.INSTANCE.addLight(LightPosVector3f, Color, radius);
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if (blockstate.m_61143_(BLOCKSTATE) == 1) {
				if (currentColorLight != null) {
					currentColorLight.remove();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// The super call and the light removal both run only when shimmerload is 1.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			// Uses the same "x-y-z" key as m_213897_, so it finds the light created for this exact
			// position.
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same removal as m_6786_, for the m_7592_ path that receives an Explosion.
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
		// The hit position and face read below are not used; only the position and player reach
		// the procedure, and the result is SUCCESS whatever it does.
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
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Gives a menu only when the block entity at pos implements MenuProvider, otherwise null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightPaneLightCyanBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards the event ID and parameter to the block entity; it returns false when there is
		// no block entity at pos.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block itself changes. A change of FACING or BLOCKSTATE on the same
		// block keeps the block entity, its contents and its light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightPaneLightCyanBlockEntity be) {
				// Contents are dropped before the light clean-up and super call, while the block
				// entity can still be read at pos.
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
		// Derives the value from the block entity's contents through
		// AbstractContainerMenu.m_38938_; it is 0 when the entity is missing or of another type.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightPaneLightCyanBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
