/*
 * Defines a directional, waterloggable block with a block entity, whose BLOCKSTATE property (0 to
 * 2) drives its light value and, when the shimmer mod is loaded on the client, a coloured point
 * light at its position. Lights live in the colorlight map under "x-y-z" keys: m_213897_ creates
 * or refreshes one in state 2 and removes it in state 1, while m_6786_ and m_7592_ remove it and
 * m_6810_ calls m_6786_. The static shimmerload flag, set by execute from the constructor, gates
 * all light handling. m_7246_, m_8133_, m_6810_ and m_6782_ work through the block entity at the
 * same position.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightVYellowBlockEntity;
import net.pelvorio.neonlight.procedures.NeonLightBlockAddedProcedure;
import net.pelvorio.neonlight.procedures.NeonLightOnTickUpdateProcedure;
import net.pelvorio.neonlight.procedures.NeonLightVNoneOnBlockRightClickedProcedure;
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
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.joml.Vector3f;

//需要实现SimpleWaterloggedBlock接口来支持水下生存
public class NeonLightVYellowBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {

	/**
	 * Mode value from 0 to 2 read by the light lambda, the shape code and m_213897_. Nothing in
	 * this class sets it, so its value comes from outside this class.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", 0, 2);
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * One map per block object, and the block object is shared by every placed copy, so this
	 * single map holds lights for all positions. Removal stores null instead of deleting the key,
	 * so get returns null for both cases.
	 */
	public Map<String, ColorPointLight> colorlight = new HashMap<>();

	public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
	/**
	 * 1 when the shimmer mod is loaded, else 0. It is static, so all instances share it, and each
	 * execute call overwrites it.
	 */
	public static int shimmerload = 0;

	/**
	 * The event argument is never read, so passing null, as the constructor does, works.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}

	public NeonLightVYellowBlock() {
		super(BlockBehaviour.Properties.m_284310_()
			.m_280658_(NoteBlockInstrument.HAT)
			.m_60918_(SoundType.f_56744_) // 音效
			.m_60913_(1f, 10).m_60953_((s) -> { // 方块的硬度和爆炸抗性
				// Maps BLOCKSTATE to a number: 2 gives 7, while 1 and 0 both give 0, so only mode
				// 2 yields a nonzero value.
				return new Object() {
					public int getLightLevel() {
						if ((s.m_61143_(BLOCKSTATE)) == 1) {
							return 0;
						}
						if (s.m_61143_(BLOCKSTATE) == 2) {
							return 7;
						}
						return 0;
					}
				}.getLightLevel();
			}).m_60955_().m_60924_((bs, br, bp) -> {
				// Ignores its three arguments and always answers false.
				return false;
			})
		);
		// 配置方块的默认状态
		this.m_49959_((BlockState) ((BlockState) ((BlockState) this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH)) // FACING方块面向属性的默认值设为北（north表示负z轴朝向）
			.m_61124_(WATERLOGGED, false) // WATERLOGGED默认为false
		);
		// Refreshes shimmerload each time a block object is built, from the mod list at that
		// moment.
		execute(null);
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// True exactly when the state holds no fluid, so a waterlogged copy answers false.
		return state.m_60819_().m_76178_(); // state.getFluidState()：获取方块状态的流体状态，即它是一个什么样的流体（水、岩浆、空气等）
		// .isEmpty()：（接着上边说）检查流体状态是否为“空”，简单来说，空气就是空
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0; // 不阻挡光照
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_(); // 视觉形状为空
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// All three BLOCKSTATE branches and the fallback return identical shapes, so the result
		// depends only on FACING. Each shape combines four boxes with coordinates from 0 to 16:
		// for NORTH a 1-wide core at x 7.5–8.5, y 2–14, a 2-wide sleeve around it, and end pieces
		// at y 0–2 and 14–16 that reach z 16. The default case covers SOUTH, the one direction not
		// listed.
		if ((state.m_61143_(BLOCKSTATE)) == 1) {
			return switch (state.m_61143_(FACING)) {
				case NORTH ->
					Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), Shapes.m_83124_(m_49796_(7, 2, 13, 9, 14, 15), m_49796_(7,
						0, 13, 9, 2, 16)), m_49796_(7, 14, 13, 9, 16, 16));
				case EAST ->
					Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), Shapes.m_83124_(m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0,
						0, 7, 3, 2, 9)), m_49796_(0, 14, 7, 3, 16, 9));
				case WEST ->
					Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), Shapes.m_83124_(m_49796_(13, 2, 7, 15, 14, 9), m_49796_(
						13, 0, 7, 16, 2, 9)), m_49796_(13, 14, 7, 16, 16, 9));
				case UP ->
					Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), Shapes.m_83124_(m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7,
						0, 0, 9, 3, 2)), m_49796_(7, 0, 14, 9, 3, 16));
				case DOWN ->
					Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), Shapes.m_83124_(m_49796_(7, 13, 2, 9, 15, 14), m_49796_(
						7, 13, 14, 9, 16, 16)), m_49796_(7, 13, 0, 9, 16, 2));
				default ->
					Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), Shapes.m_83124_(m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7,
						0, 0, 9, 2, 3)), m_49796_(7, 14, 0, 9, 16, 3));
			};
		}
		if (state.m_61143_(BLOCKSTATE) == 2) {
			return switch (state.m_61143_(FACING)) {
				case NORTH ->
					Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), Shapes.m_83124_(m_49796_(7, 2, 13, 9, 14, 15), m_49796_(7,
						0, 13, 9, 2, 16)), m_49796_(7, 14, 13, 9, 16, 16));
				case EAST ->
					Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), Shapes.m_83124_(m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0,
						0, 7, 3, 2, 9)), m_49796_(0, 14, 7, 3, 16, 9));
				case WEST ->
					Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), Shapes.m_83124_(m_49796_(13, 2, 7, 15, 14, 9), m_49796_(
						13, 0, 7, 16, 2, 9)), m_49796_(13, 14, 7, 16, 16, 9));
				case UP ->
					Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), Shapes.m_83124_(m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7,
						0, 0, 9, 3, 2)), m_49796_(7, 0, 14, 9, 3, 16));
				case DOWN ->
					Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), Shapes.m_83124_(m_49796_(7, 13, 2, 9, 15, 14), m_49796_(
						7, 13, 14, 9, 16, 16)), m_49796_(7, 13, 0, 9, 16, 2));
				default ->
					Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), Shapes.m_83124_(m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7,
						0, 0, 9, 2, 3)), m_49796_(7, 14, 0, 9, 16, 3));
			};
		}
		return switch (state.m_61143_(FACING)) {
			case NORTH ->
				Shapes.m_83124_(m_49796_(7.5, 2, 13.5, 8.5, 14, 14.5), Shapes.m_83124_(m_49796_(7, 2, 13, 9, 14, 15), m_49796_(7,
					0, 13, 9, 2, 16)), m_49796_(7, 14, 13, 9, 16, 16));
			case EAST ->
				Shapes.m_83124_(m_49796_(1.5, 2, 7.5, 2.5, 14, 8.5), Shapes.m_83124_(m_49796_(1, 2, 7, 3, 14, 9), m_49796_(0, 0,
					7, 3, 2, 9)), m_49796_(0, 14, 7, 3, 16, 9));
			case WEST ->
				Shapes.m_83124_(m_49796_(13.5, 2, 7.5, 14.5, 14, 8.5), Shapes.m_83124_(m_49796_(13, 2, 7, 15, 14, 9), m_49796_(
					13, 0, 7, 16, 2, 9)), m_49796_(13, 14, 7, 16, 16, 9));
			case UP ->
				Shapes.m_83124_(m_49796_(7.5, 1.5, 2, 8.5, 2.5, 14), Shapes.m_83124_(m_49796_(7, 1, 2, 9, 3, 14), m_49796_(7, 0,
					0, 9, 3, 2)), m_49796_(7, 0, 14, 9, 3, 16));
			case DOWN ->
				Shapes.m_83124_(m_49796_(7.5, 13.5, 2, 8.5, 14.5, 14), Shapes.m_83124_(m_49796_(7, 13, 2, 9, 15, 14), m_49796_(7,
					13, 14, 9, 16, 16)), m_49796_(7, 13, 0, 9, 16, 2));
			default ->
				Shapes.m_83124_(m_49796_(7.5, 2, 1.5, 8.5, 14, 2.5), Shapes.m_83124_(m_49796_(7, 2, 1, 9, 14, 3), m_49796_(7, 0
					, 0, 9, 2, 3)), m_49796_(7, 14, 0, 9, 16, 3));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Every property read or written elsewhere must be registered here; using an unregistered
		// property on a state would throw.
		builder.m_61104_(FACING, WATERLOGGED, BLOCKSTATE);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// flag is true only for water at the target position; any other fluid leaves the block
		// dry.
		boolean flag = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_; // .getType()：获取流体类型，即水或空气（Fluids.WATER表示水）
		return (BlockState) ((BlockState) this.m_49966_().m_61124_(FACING, context.m_43719_())).m_61124_(WATERLOGGED, flag);
		//这里将方块的初始状态设置为你放置方块时的方块面向，并判断目标位置的流体类型来设置WATERLOGGED的状态
		
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING changes; WATERLOGGED and BLOCKSTATE carry over unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public FluidState m_5888_(BlockState state) {
		// A waterlogged state reports a water fluid state, otherwise the parent's; m_7420_ reads
		// this back through the state.
		return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	// 相邻方块更新时调用
	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world,
			BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(WATERLOGGED)) {
			world.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(world));
			// 如果方块处于含水状态，安排一次水的流体更新
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	// 是否可以连接红石
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, Direction side) {
		return true;
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// m_213897_ repeats this same delay-1 m_186460_ request at the end of every run.
		world.m_186460_(pos, this, 1);
		NeonLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// The procedure runs first, but the light logic below tests the blockstate passed in, so a
		// BLOCKSTATE change the procedure makes is only seen on a later run.
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		world.m_186460_(pos, this, 1);
		// Light work runs only with shimmer loaded on the client distribution; the lock on
		// colorlight serializes it with m_6786_ and m_7592_, which edit the same map.
		if (shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// Key is x, y and z joined by hyphens, so pos (12, 64, 3) gives "12-64-3". The put
			// calls here and in the removal methods rebuild the same string, and all must stay
			// identical or lights would be orphaned.
			ColorPointLight currentColorLight = this.colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			// State 2 creates the light once per position and afterwards only refreshes it; state
			// 1 removes it; state 0 leaves any existing light untouched.
			if ((blockstate.m_61143_(BLOCKSTATE)) == 2) {
				if (currentColorLight == null) {
					// Centre of the block: each integer coordinate plus 0.5, so (3, 64, -2)
					// becomes (3.5, 64.5, -1.5).
					Vec3 lightPos = new Vec3((pos.m_123341_() + 0.5D), (pos.m_123342_() + 0.5D), (pos.m_123343_() + 0.5D));
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(),
							(float) lightPos.m_7094_());
					int Color = -1379069;
					float radius = 5.0F;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// addLight may return null; that null is still stored, so the next state-2 run
					// sees null and tries to add again.
					if (currentColorLight != null) currentColorLight.update();
					this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z),
							currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if ((blockstate.m_61143_(BLOCKSTATE)) == 1) {
				if (currentColorLight != null) {
					currentColorLight.remove();
					// Storing null rather than removing the key lets a later state-2 run create a
					// fresh light here.
					this.colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
				}
			}
		}
	}

	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Removes and nulls the light at pos under the same lock m_213897_ uses; m_6810_ also
		// calls this when the block is replaced.
		if (shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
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
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same light removal as m_6786_, keyed by the same position string.
		if (shimmerload == 1) synchronized (colorlight) {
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
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand,
			BlockHitResult hit) {
		// The parent's result is discarded; after the procedure runs, this returns SUCCESS
		// whatever the parent answered.
		super.m_6227_(blockstate, world, pos, entity, hand, hit);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		double hitX = hit.m_82450_().f_82479_;
		double hitY = hit.m_82450_().f_82480_;
		double hitZ = hit.m_82450_().f_82481_;
		Direction direction = hit.m_82434_();
		NeonLightVNoneOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	// 方块是否输出比较器信号
	@Override
	public boolean m_7278_(BlockState state) {
		return true;
	}

	// 设置容器方块打开的GUI
	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Returns the block entity only if it implements MenuProvider; a missing or other block
		// entity gives null.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed copy gets its own NeonLightVYellowBlockEntity, which the other methods look
		// up by position.
		return new NeonLightVYellowBlockEntity(pos, state);
	}

	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		// Event ids and parameters are forwarded to the block entity; with no block entity present
		// the answer is false.
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Work happens only when m_60734_ differs between the old and new state; if it matches,
		// such as a change of FACING or BLOCKSTATE, even the parent call is skipped and the light
		// stays.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightVYellowBlockEntity be) {
				// Both calls run before super, while the block entity is still present at pos.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	// 根据容器内容计算比较器信号强度
	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// A missing block entity, or one of another type, gives a signal of 0.
		if (world.m_7702_(pos) instanceof NeonLightVYellowBlockEntity be) {
			return AbstractContainerMenu.m_38938_(be);
		}
		return 0;
	}

}
