/*
 * Defines a directional alarm-light block whose per-position data lives in a paired block entity
 * and whose main behaviour is delegated to procedures. On placement it runs the added procedure
 * and passes the level a delay read from the block entity's "tickrate" value. m_213897_ runs the
 * loop procedure and passes that delay again. When the shimmer mod is loaded, m_213897_ keeps one
 * coloured point light per position in colorlight, adding it while BLOCKSTATE is 2 and removing it
 * at 1, and the destroy, explosion and removal paths also remove it. Every access to colorlight in
 * this class holds that map's lock.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightAlarmLightTintedBlockEntity;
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

public class NeonLightAlarmLightTintedBlock extends Block implements EntityBlock {
	/**
	 * Mode value read by the shape, light and tick code. Only 1 and 2 are tested here, and any
	 * other value falls to the else branches.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Lights keyed by "x-y-z". For example, a block at (10, 64, -3) gives "10-64--3". Removed
	 * lights are stored as null rather than deleted, so a later get returns null and m_213897_ can
	 * add a fresh light under the same key.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	/**
	 * Shared by every instance: 1 when the mod list reports shimmer, else 0. Every light path
	 * checks it, so with shimmer absent no LightManager call is made.
	 */
	public static int shimmerload = 0;
	/**
	 * The event is never read, so null is accepted. The result depends only on the mod list at the
	 * time of the call.
	 */
	public static void execute(@Nullable Event event) {
		if(ModList.get().isLoaded("shimmer")){
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}
	public NeonLightAlarmLightTintedBlock() {
		// The per-state value computed below is 0 in every branch, so BLOCKSTATE does not change
		// it.
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f)

				.m_60953_(s -> new Object(){
					public int getLightLevel() {
						if ((s.m_61143_(BLOCKSTATE)) == 1) {
							return 0;
						} else if ((s.m_61143_(BLOCKSTATE)) == 2) {
								return 0;
							} else {
							return 0;
						}
					}
				}.getLightLevel()

		)
				.m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state faces NORTH, and BLOCKSTATE keeps its registered default.
		this.m_49959_((BlockState)((BlockState)this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));
		// Sets shimmerload as soon as the block is built, before any tick or removal reads it.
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
		// All three BLOCKSTATE branches hold identical tables, so the outline depends on FACING
		// alone. Each facing joins two shapes. The first touches the 0 or 16 plane on one axis,
		// and the second continues from it. For NORTH, for example, the third coordinates run 14.7
		// to 16 and then 11.3 to 14.7.
		if ((state.m_61143_(BLOCKSTATE)) == 1) {
			VoxelShape shape = Shapes.m_83040_();
			switch (state.m_61143_(FACING)) {
				case NORTH -> {
					shape = Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16), m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
				}
				case EAST -> {
					shape = Shapes.m_83110_(m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5), m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
				}
				case WEST -> {
					shape = Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5), m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
				}
				case UP -> {
					shape = Shapes.m_83110_(m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8), m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
				}
				case DOWN -> {
					shape = Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2), m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
				}
				// Direction has six values and five are named above, so this default is reached
				// only for SOUTH.
				default -> {
					shape = Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
				}
			}
			return shape;
		} else if ((state.m_61143_(BLOCKSTATE)) == 2) {
				VoxelShape shape = Shapes.m_83040_();
				switch (state.m_61143_(FACING)) {
					case NORTH -> {
						shape = Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16), m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
					}
					case EAST -> {
						shape = Shapes.m_83110_(m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5), m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
					}
					case WEST -> {
						shape = Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5), m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
					}
					case UP -> {
						shape = Shapes.m_83110_(m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8), m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
					}
					case DOWN -> {
						shape = Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2), m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
					}
					default -> {
						shape = Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
					}
				}
				return shape;
			} else {
			VoxelShape shape = Shapes.m_83040_();
			switch (state.m_61143_(FACING)) {
				case NORTH -> {
					shape = Shapes.m_83110_(m_49796_(4.5, 4.8, 14.7, 10.5, 10.8, 16), m_49796_(5.5, 5.8, 11.3, 9.5, 9.8, 14.7));
				}
				case EAST -> {
					shape = Shapes.m_83110_(m_49796_(0, 4.8, 4.5, 1.3, 10.8, 10.5), m_49796_(1.3, 5.8, 5.5, 4.7, 9.8, 9.5));
				}
				case WEST -> {
					shape = Shapes.m_83110_(m_49796_(14.7, 4.8, 5.5, 16, 10.8, 11.5), m_49796_(11.3, 5.8, 6.5, 14.7, 9.8, 10.5));
				}
				case UP -> {
					shape = Shapes.m_83110_(m_49796_(4.5, 0, 4.8, 10.5, 1.3, 10.8), m_49796_(5.5, 1.3, 5.8, 9.5, 4.7, 9.8));
				}
				case DOWN -> {
					shape = Shapes.m_83110_(m_49796_(4.5, 14.7, 5.2, 10.5, 16, 11.2), m_49796_(5.5, 11.3, 6.2, 9.5, 14.7, 10.2));
				}
				default -> {
					shape = Shapes.m_83110_(m_49796_(5.5, 4.8, 0, 11.5, 10.8, 1.3), m_49796_(6.5, 5.8, 1.3, 10.5, 9.8, 4.7));
				}
			}
			return shape;
		}
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here for the reads and writes of FACING and
		// BLOCKSTATE elsewhere to work on this block's states.
		builder.m_61104_(FACING, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// FACING comes from the placement context, while BLOCKSTATE stays at its default.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING turns, so BLOCKSTATE survives rotation.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring is applied as the rotation the mirror implies for the current facing.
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
		// Reads "tickrate" from the block entity's persistent data. If no block entity exists yet,
		// the delay is 15.
		double tickrate = new Object() {
			public double getValue(LevelAccessor world2, BlockPos pos2, String tag) {
				BlockEntity blockEntity = world2.m_7702_(pos2);
				if (blockEntity != null)
					return blockEntity.getPersistentData().m_128459_(tag);
				return 15;
			}
		}.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate");
		// The double is cast to int, which truncates, so a stored 2.9 gives a delay of 2.
		world.m_186460_(pos, this, (int) tickrate);
	    // The delay was read before this procedure runs, so a "tickrate" it writes is first used
	    // when m_213897_ re-arms.
	    NeonLightAlarmLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// Same lookup as on placement, but the fallback when the block entity is gone is -1
		// instead of 15.
		double tickrate = new Object() {
			public double getValue(LevelAccessor world2, BlockPos pos2, String tag) {
				BlockEntity blockEntity = world2.m_7702_(pos2);
				if (blockEntity != null)
					return blockEntity.getPersistentData().m_128459_(tag);
				return -1;
			}
		}.getValue(world, BlockPos.m_274561_(x, y, z), "tickrate");
		// "tickrate" was read before the loop procedure runs, so a new value it writes is used on
		// the following tick, not this one.
		NeonLightLoopAlarmLightProcedure.execute(world, x, y, z);
		world.m_186460_(pos, this, (int) tickrate);
		// The light work runs only with shimmer loaded and on a client distribution. The whole
		// block holds the colorlight lock, so lookup and put cannot interleave with the removals
		// in m_6786_ or m_7592_.
		if(shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + '-' + String.valueOf(y) + '-' + String.valueOf(z));
			// BLOCKSTATE is read from the world again rather than from the blockstate argument, so
			// a change made by the loop procedure above takes effect this tick. State 0 matches
			// neither branch and leaves any existing light as it is.
			if ((world.m_8055_(pos).m_61143_(BLOCKSTATE)) == 2) {
				if (currentColorLight == null) {
					// The light sits at the block centre, so (10, 64, -3) gives (10.5, 64.5,
					// -2.5).
					Vec3 lightPos = new Vec3((pos.m_123341_() + 0.5), (pos.m_123342_() + 0.5), (pos.m_123343_() + 0.5));
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = -13172610;
					float radius = 3;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// If addLight returns null, that null is stored and the next tick in state 2
					// tries to add a light again.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + '-' + String.valueOf(y) + '-' + String.valueOf(z), currentColorLight);
				} else {
					// An existing light is only updated, which keeps one light per position while
					// the state stays 2.
					currentColorLight.update();
				}
			} else if ((world.m_8055_(pos).m_61143_(BLOCKSTATE)) == 1) {
				if (currentColorLight != null) {
					currentColorLight.remove();
					// The key stays with a null value. State 1 with no tracked light does nothing.
					colorlight.put((String.valueOf(x) + '-' + String.valueOf(y) + '-' + String.valueOf(z)), null);
				}
			}
		}

	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// The super call sits inside the shimmerload check, so it runs only when shimmer is
		// loaded.
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			// Removes the tracked light for this position, if any, and nulls the entry so a later
			// state-2 tick can create a new one.
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + '-' + String.valueOf(y) + '-' + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put((String.valueOf(x) + '-' + String.valueOf(y) + '-' + String.valueOf(z)), null);
			}
		}
	}

	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same light removal as m_6786_, for the explosion path. Here too super runs only when
		// shimmer is loaded.
		if(shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + '-' + String.valueOf(y) + '-' + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put((String.valueOf(x) + '-' + String.valueOf(y) + '-' + String.valueOf(z)), null);
			}
		}
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		hit.m_82434_();

		// The GUI procedure receives only the position and the player, and the click always
		// reports SUCCESS whatever super returned.
		NeonLightAlarmLightOpenGuiProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// The menu comes from the block entity. A missing block entity, or one that is not a
		// MenuProvider, gives null.
		return tileEntity instanceof MenuProvider ? (MenuProvider) tileEntity : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed block gets its own block entity, which the tickrate reads, menus, drops,
		// events and analog value rely on.
		return new NeonLightAlarmLightTintedBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Block events are forwarded to the block entity. With none present, the result is false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Clean-up runs only when m_60734_ differs between the old and new state. Changes that
		// keep it equal leave the block entity and light in place.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightAlarmLightTintedBlockEntity be) {
				// The block entity's contents are dropped at pos before the neighbour call and the
				// light removal.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			// super runs last, after the block entity has already been read.
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean m_7278_(BlockState state) {
		// Paired with m_6782_, which computes the actual value.
		return true;
	}

	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// The value comes from the block entity's contents through AbstractContainerMenu.m_38938_.
		// Any other block entity, or none, gives 0.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightAlarmLightTintedBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
