/*
 * Defines an orientable lamp block with a three-value state and its own block entity. The lamp
 * gives block light 7 in state 2 and 0 otherwise. Placing it schedules a first tick 15 ticks
 * later, and each tick runs the shared tick procedure and reschedules itself one tick later, so
 * the block keeps ticking while it exists. When the shimmer mod is loaded and the game runs on the
 * physical client, each tick also adds, refreshes or removes a coloured point light kept in a
 * per-position map; breaking, exploding or replacing the block removes that light. Placement,
 * clicks and ticks hand their game logic to the procedure classes.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightRedstoneLampMagentaBlockEntity;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.joml.Vector3f;

public class NeonLightRedstoneLampMagentaBlock extends Block implements EntityBlock{
	/**
	 * Holds 0, 1 or 2, and the light lambda, the shape method and the tick all read it. Nothing in
	 * this class writes it, so its changes come from the procedures.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Set to 1 when the shimmer mod is loaded and to 0 otherwise; every light-handling branch
	 * below tests it for 1.
	 */
	public static int shimmerload = 0;
	/**
	 * Recomputes the flag from the mod list; the event argument is not read, so the constructor
	 * can pass null.
	 */
	public static void execute(@Nullable Event event) {
		//检测shimmer模组是否已加载
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}
	public NeonLightRedstoneLampMagentaBlock(){
		// Light emission: state 2 gives level 7, while states 1 and 0 both give 0.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56744_).m_280658_(NoteBlockInstrument.HAT).m_60913_(1f, 10f).m_60953_(s -> {
			//光照照度,根据在blockstate决定
			if (s.m_61143_(BLOCKSTATE)==1) {
				return 0;
			} else if (s.m_61143_(BLOCKSTATE) == 2) {
				return 7;
			} else {
				return 0;
			}
			
		}).m_60955_().m_60924_((bs, br, bp) -> false));//不视作红石导体
		// The default facing is north; the placement method below replaces it with the facing from
		// the placement context.
		this.m_49959_(this.m_49966_().m_61124_(FACING, Direction.NORTH));
		// Sets the shimmer flag when the block is constructed, before any tick can read it.
		execute(null);
	}
	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) 
	{return true;}
	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}
	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		//玩家交互碰撞箱
		return Shapes.m_83040_();
	}
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context){
		// All three branches return the same full 16 by 16 by 16 cube for every facing, so the
		// physical shape depends on neither state nor facing.
		if (state.m_61143_(BLOCKSTATE)==1){
			//物理碰撞箱
			return switch (state.m_61143_(FACING)) {
				case NORTH -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
				case EAST -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
				case WEST -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
				case UP -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
				case DOWN -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
				default -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
			};
		} else if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
				case NORTH -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
				case EAST -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
				case WEST -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
				case UP -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
				case DOWN -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
				default -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
			};
		}
		return switch (state.m_61143_(FACING)) {
			case NORTH -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
			case EAST -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
			case WEST -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
			case UP -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
			case DOWN -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
			default -> m_49796_(0D, 0D, 0D, 16D, 16D, 16D);
		};
	}
	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here for the state reads and writes elsewhere in this
		// class to be valid.
		builder.m_61104_(FACING);
		builder.m_61104_(BLOCKSTATE);
	}
	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// The new block takes its facing from the placement context, and its state value keeps its
		// default.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}	
	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Rotation turns only the facing; the state value carries over unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}
	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		// Lets redstone connect on every side, including when the side is null.
		return true;
	}
	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Schedules the first tick 15 ticks after placement; without it, the self-rescheduling
		// tick loop below would never start.
		world.m_186460_(pos, this, 15);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightBlockAddedProcedure.execute(world, x, y, z);
	}
	//禁用随机激活特性（在不受光照的环境中无法激活）
	//改为使用计划激活
	public Map<String, ColorPointLight> colorlight = new HashMap<>();
	/**
	 * Runs on every scheduled tick. It hands the position to the tick procedure first, then queues
	 * the next tick one tick later, which keeps the loop going.
	 */
	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		world.m_186460_(pos, this, 1);
		// The light map is an instance field of the block, so every placed copy shares it, and
		// entries are keyed by position as "x-y-z". A block at (10, 64, -3) uses the key
		// "10-64--3". Access is synchronized on the map because the destroy and explode paths also
		// change it.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			ColorPointLight currentColorLight = colorlight.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			// In state 2, a light is created once, centred in the block at (x+0.5, y+0.5, z+0.5)
			// with radius 3, and later ticks only refresh it. In state 1, the light is removed and
			// its key is kept with a null value, so the next state-2 tick creates it again. State
			// 0 leaves any light as it is.
			if (blockstate.m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					Vec3 lightPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(), (float) lightPos.m_7094_());
					int Color = 0xFF6800CA;
					float radius = 3F;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// If the add call returns null, that null is stored as well, so the next
					// state-2 tick finds no light and tries the add again.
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
		// Removes this position's point light if one is recorded and leaves its map entry as null.
		// All of this, the parent call included, runs only when the shimmer flag is 1.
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
	public void m_7592_(Level world, BlockPos pos, Explosion explosion) {
		// Applies the same light clean-up as breaking, for a block removed by an explosion.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, explosion);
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
	
	//右键点击事件
	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		//激活方块
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		// Hands the click, with the player, to the procedure, and reports success on every click
		// whatever the procedure does.
		NeonLightPanelLightOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}
	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Offers a menu only if the block entity at this position is also a menu provider;
		// otherwise it returns null.
		return tileEntity instanceof MenuProvider ? (MenuProvider) tileEntity : null;
	}	
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new NeonLightRedstoneLampMagentaBlockEntity(pos, state);
	}
	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Forwards block events to the block entity and reports false when no block entity exists
		// at the position.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}
	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs the clean-up only when the block itself changes. A change of state value or facing
		// within the same block keeps both the block entity and the light.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightRedstoneLampMagentaBlockEntity be) {
				// Drops the block entity's contents at the position before the block entity is
				// removed.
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
		// Marks the block as having an analog output signal, which the method below computes.
		return true;
	}
	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// Derives the signal from the contents of this block's own entity type, and returns 0 when
		// the entity is missing or of another type.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightRedstoneLampMagentaBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
