/*
 * Defines a block with a FACING direction and a BLOCKSTATE number from 0 to 2, and mirrors that
 * number into a Shimmer coloured point light when the shimmer mod is loaded and the code runs on
 * the client. The constructor calls execute, which sets the static shimmerload flag that every
 * light path checks. m_213897_ calls NeonLightOnTickUpdateProcedure, then adds or updates the
 * light for BLOCKSTATE 2 and removes it for 1. m_6786_, m_7592_ and m_6810_ remove the light at
 * the same key. Menu, block-event and container-count lookups are handed to
 * NeonLightRedstoneLampWhiteBlockEntity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampWhiteBlockEntity;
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

	@SuppressWarnings("removal")
	public class NeonLightRedstoneLampWhiteBlock extends Block implements EntityBlock {
		/**
		 * Only 0, 1 and 2 are valid values. 2 is the only value that gets a Shimmer light and a
		 * non-zero result from the constructor's lambda.
		 */
		public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
		// Shimmer lights keyed by "x-y-z" block position
		public Map<String, ColorPointLight> colorlight = new HashMap<>();
		/**
		 * FACING is set on placement and changed by rotation and mirroring. No branch of m_5940_
		 * gives it a different shape.
		 */
		public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
		/**
		 * Shared by all instances and set only in execute: 1 when shimmer is loaded, otherwise 0.
		 * Every light path checks it before touching colorlight.
		 */
		public static int shimmerload;

		@SuppressWarnings({"unused"})
		public static void execute(@Nullable Event event) {
		    if (ModList.get().isLoaded("shimmer")) {
		        shimmerload = 1;
		    } else {
		        shimmerload = 0;
		    }
		}

		public NeonLightRedstoneLampWhiteBlock() {
			// The first lambda maps BLOCKSTATE 2 to 7 and both 0 and 1 to 0. The last lambda
			// returns false for every state.
			super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_).m_60913_(1f, 10f).m_60953_(s -> s.m_61143_(BLOCKSTATE) == 1 ? 0 : s.m_61143_(BLOCKSTATE) == 2 ? 7 : 0).m_60955_().m_60924_((bs, br, bp) -> false));
			// The default state starts facing NORTH. BLOCKSTATE keeps its own default.
			this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
			// Runs on every construction, so shimmerload is set before any instance's methods can
			// run.
			NeonLightRedstoneLampWhiteBlock.execute(null);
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
			// Every branch below builds the same 0–16 cube, so BLOCKSTATE and FACING never change
			// the shape.
			if ((state.m_61143_(BLOCKSTATE)) == 1) {
				VoxelShape shape;
				switch (state.m_61143_(FACING)) {
					case NORTH -> shape = m_49796_(0, 0, 0, 16, 16, 16);
					case EAST -> shape = m_49796_(0, 0, 0, 16, 16, 16);
					case WEST -> shape = m_49796_(0, 0, 0, 16, 16, 16);
					case UP -> shape = m_49796_(0, 0, 0, 16, 16, 16);
					case DOWN -> shape = m_49796_(0, 0, 0, 16, 16, 16);
					default -> shape = m_49796_(0, 0, 0, 16, 16, 16);
				}
				return shape;
			} else if ((state.m_61143_(BLOCKSTATE)) == 2) {
				VoxelShape shape;
				switch (state.m_61143_(FACING)) {
					case NORTH -> shape = m_49796_(0, 0, 0, 16, 16, 16);
					case EAST -> shape = m_49796_(0, 0, 0, 16, 16, 16);
					case WEST -> shape = m_49796_(0, 0, 0, 16, 16, 16);
					case UP -> shape = m_49796_(0, 0, 0, 16, 16, 16);
					case DOWN -> shape = m_49796_(0, 0, 0, 16, 16, 16);
					default -> shape = m_49796_(0, 0, 0, 16, 16, 16);
				}
				return shape;
			}
			VoxelShape shape;
			switch (state.m_61143_(FACING)) {
				case NORTH -> shape = m_49796_(0, 0, 0, 16, 16, 16);
				case EAST -> shape = m_49796_(0, 0, 0, 16, 16, 16);
				case WEST -> shape = m_49796_(0, 0, 0, 16, 16, 16);
				case UP -> shape = m_49796_(0, 0, 0, 16, 16, 16);
				case DOWN -> shape = m_49796_(0, 0, 0, 16, 16, 16);
				default -> shape = m_49796_(0, 0, 0, 16, 16, 16);
			}
			return shape;
		}

		@Override
		protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
			// Both properties must be registered here, or reading or setting them on a state would
			// fail.
			builder.m_61104_(FACING, BLOCKSTATE);
		}

		@Override
		public BlockState m_5573_(BlockPlaceContext context) {
			// FACING comes from the placement context. BLOCKSTATE keeps the default state's value.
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



		 @Override
		    public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
				super.m_6807_(blockstate, world, pos, oldState, moving);
				// The call passes 15 here, while m_213897_ passes 1 each time it runs.
				world.m_186460_(pos, this, 15);
				NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
			}
		@SuppressWarnings({ "unused", "deprecation" })
		@Override
		public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
			super.m_213897_(blockstate, world, pos, random);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
			// The call comes after the procedure, so a BLOCKSTATE the procedure changes in the
			// world can differ from the blockstate argument used below, which is the one passed
			// in.
			world.m_186460_(pos, this, 1);
			// The map is locked on itself in this method, m_6786_ and m_7592_, so adding and
			// removing entries for one position do not interleave. The key for pos (10, -5, 3) is
			// "10--5-3".
			if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
				ColorPointLight currentColorLight = null;
				currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));

				if (blockstate.m_61143_(BLOCKSTATE) == 2) {
					// No entry, or an entry set to null by a removal, means a new light is
					// created.
					if (currentColorLight == null) {
                        // Adding 0.5 on each axis places the light at the block's centre. For
                        // example, (10, -5, 3) gives (10.5, -4.5, 3.5).
                        Vec3 lightPos = new Vec3(pos.m_123341_() + .5, pos.m_123342_() + .5, pos.m_123343_() + .5);
                        Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
                        int Color = -1;
                        float radius = 3.0f;
                        // addLight may return null. The null is still stored, so the next run
                        // finds no light and tries again.
                        currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
                        if (currentColorLight != null) currentColorLight.update();
                        colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
                    } else {
                        currentColorLight.update();
					}
				} else if ((blockstate.m_61143_(BLOCKSTATE)) == 1) {
					// Removal stores null instead of deleting the key, so the entry stays but
					// reads as absent. BLOCKSTATE 0 leaves any existing light untouched.
					if (currentColorLight != null) {
					    currentColorLight.remove();
                        colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
                    }
				}
			}
		}

		@Override
		public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
			// The superclass call sits inside the flag check too, so nothing at all runs here when
			// shimmerload is 0.
			if (shimmerload == 1) synchronized (colorlight) {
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
			// Same light removal as m_6786_, reached through this path with a Level and an
			// Explosion.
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
			// The superclass result is ignored. Every click runs the procedure with the player and
			// returns SUCCESS.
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
			// Gives null when there is no block entity or it does not implement MenuProvider.
			return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
		}

		@Override
		public BlockEntity m_142194_(BlockPos pos, BlockState state) {
			return new NeonLightRedstoneLampWhiteBlockEntity(pos, state);
		}

		@Override
		public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
			super.m_8133_(state, world, pos, eventID, eventParam);
			BlockEntity blockEntity = world.m_7702_(pos);
			// With no block entity at pos the event is reported as not handled. Otherwise the
			// block entity's answer is returned.
			return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
		}

		@Override
		public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
			// Runs only when the block itself changes. A change to another state of this same
			// block, such as a new BLOCKSTATE, skips all of this.
			if (state.m_60734_() != newState.m_60734_()) {
				BlockEntity blockEntity = world.m_7702_(pos);
				if (blockEntity instanceof NeonLightRedstoneLampWhiteBlockEntity) {
					// The cast holds because of the instanceof check above. The entity is passed
					// to Containers.m_19002_, and then m_46717_ is called for this position.
					Containers.m_19002_(world, pos, ((NeonLightRedstoneLampWhiteBlockEntity) blockEntity));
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
			if (tileentity instanceof NeonLightRedstoneLampWhiteBlockEntity) {
				// Holds only for this block's own entity type. Any other entity, or none, gives 0.
				return AbstractContainerMenu.m_38938_((NeonLightRedstoneLampWhiteBlockEntity) tileentity);
			} else {
				return 0;
			}
		}
	}
