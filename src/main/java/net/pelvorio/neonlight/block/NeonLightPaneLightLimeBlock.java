/*
 * Defines a panel block whose integer BLOCKSTATE and six-way FACING set its light level and
 * outline shape, and, when the shimmer mod is loaded, a coloured point light stored in the
 * per-instance colorlight map. The constructor records in the static shimmerload whether shimmer
 * is present. m_213897_ runs NeonLightOnTickUpdateProcedure and then creates, updates or removes
 * the light for its position according to BLOCKSTATE, while m_6786_, m_7592_ and m_6810_ remove
 * it. m_6807_ runs NeonLightPaneLightBlockAddedProcedure, and m_6227_ hands clicks to
 * NeonLightPanelLightOnBlockRightClickedProcedure. Menus, block events, dropped contents and the
 * m_6782_ count are passed on to NeonLightPaneLightLimeBlockEntity.
 */
package net.pelvorio.neonlight.block;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.pelvorio.neonlight.block.entity.NeonLightPaneLightLimeBlockEntity;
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

public class NeonLightPaneLightLimeBlock extends Block implements EntityBlock {
	/**
	 * Values 1 and 2 are the only ones the code tests for. A value of 2 gives light level 7 and a
	 * coloured light. A value of 1 gives level 0 and removes the coloured light. Any other value
	 * gives level 0 and leaves an existing coloured light as it is.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.m_61631_("blockstate", (int) 0, (int) 2);
	// Shimmer lights of placed blocks, keyed by "x-y-z"
	public Map<String, ColorPointLight> colorlight = new HashMap<String, ColorPointLight>();
	/**
	 * All six directions occur here: m_5940_ has cases for NORTH, EAST, WEST, UP and DOWN, and its
	 * default case takes SOUTH.
	 */
	public static final DirectionProperty FACING = DirectionalBlock.f_52588_;
	/**
	 * Static, so one value is shared by every instance of this class; 1 turns on all
	 * coloured-light handling and 0 turns it off.
	 */
	public static int shimmerload = 0;
	/**
	 * The event argument is never read; the constructor calls this with null, so the flag reflects
	 * ModList at the moment each instance is built.
	 */
	public static void execute(@Nullable Event event) {
		if (ModList.get().isLoaded("shimmer")) {
			shimmerload = 1;
		} else {
			shimmerload = 0;
		}
	}
	public NeonLightPaneLightLimeBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_280658_(NoteBlockInstrument.HAT).m_60918_(SoundType.f_56744_)
				.m_60913_(1f, 10f).m_60953_(s -> new Object() {
					// Reads BLOCKSTATE from each state it is given: 2 yields 7, while 1 and every
					// other value yield 0.
					public int getLightLevel() {
						if ((int) (s.m_61143_(BLOCKSTATE)) == 1) {
							return 0;
						} else if ((int) (s.m_61143_(BLOCKSTATE)) == 2) {
							return 7;
						}
						return 0;
					}
				}.getLightLevel()).m_60955_().m_60924_((bs, br, bp) -> false));
		// Only FACING is set explicitly, to NORTH; BLOCKSTATE keeps the value already in the base
		// state.
		this.m_49959_((this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));
		// Refreshes the static shimmerload every time an instance is constructed.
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
	 * The shape depends only on FACING. The branches for BLOCKSTATE 1, 2 and any other value hold
	 * identical shapes, so an edit to one facing has to be copied into all three switches to keep
	 * them in step. Coordinates run from 0 to 16 across the block.
	 */
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		if (((int) state.m_61143_(BLOCKSTATE)) == 1) {
			return switch (state.m_61143_(FACING)) {
				// Each facing is a frame of four strips 0.5 thick lying against one face, passed
				// to Shapes.m_83124_ together with a full 16 by 16 plate 0.5 thick just inside it.
				// For NORTH the strips sit at z 15.5 to 16 (bottom y 0 to 1, top y 15 to 16, sides
				// x 0 to 1 and x 15 to 16), and the plate sits at z 15 to 15.5.
				case NORTH ->
					Shapes.m_83124_(m_49796_((double) 0, (double) 0, (double) 15.5, (double) 16, (double) 1, (double) 16),
							new VoxelShape[] { m_49796_((double) 0, (double) 15, (double) 15.5, (double) 16, (double) 16, (double) 16),
									m_49796_((double) 0, (double) 1, (double) 15.5, (double) 1, (double) 15, (double) 16),
									m_49796_((double) 15, (double) 1, (double) 15.5, (double) 16, (double) 15, (double) 16),
									m_49796_((double) 0, (double) 0, (double) 15, (double) 16, (double) 16, (double) 15.5) });
				// EAST uses the x = 0 face: strips at x 0 to 0.5, plate at x 0.5 to 1.
				case EAST ->
					Shapes.m_83124_(m_49796_((double) 0, (double) 0, (double) 0, (double) 0.5, (double) 1, (double) 16),
							new VoxelShape[] { m_49796_((double) 0, (double) 15, (double) 0, (double) 0.5, (double) 16, (double) 16),
									m_49796_((double) 0, (double) 1, (double) 0, (double) 0.5, (double) 15, (double) 1),
									m_49796_((double) 0, (double) 1, (double) 15, (double) 0.5, (double) 15, (double) 16),
									m_49796_((double) 0.5, (double) 0, (double) 0, (double) 1, (double) 16, (double) 16) });
				// WEST uses the x = 16 face: strips at x 15.5 to 16, plate at x 15 to 15.5.
				case WEST ->
					Shapes.m_83124_(m_49796_((double) 15.5, (double) 0, (double) 0, (double) 16, (double) 1, (double) 16),
							new VoxelShape[] { m_49796_((double) 15.5, (double) 15, (double) 0, (double) 16, (double) 16, (double) 16),
									m_49796_((double) 15.5, (double) 1, (double) 15, (double) 16, (double) 15, (double) 16),
									m_49796_((double) 15.5, (double) 1, (double) 0, (double) 16, (double) 15, (double) 1),
									m_49796_((double) 15, (double) 0, (double) 0, (double) 15.5, (double) 16, (double) 16) });
				// UP uses the y = 0 face: strips at y 0 to 0.5 along the z and x edges, plate at y
				// 0.5 to 1.
				case UP ->
					Shapes.m_83124_(m_49796_((double) 0, (double) 0, (double) 0, (double) 16, (double) 0.5, (double) 1),
							new VoxelShape[] { m_49796_((double) 0, (double) 0, (double) 15, (double) 16, (double) 0.5, (double) 16),
									m_49796_((double) 0, (double) 0, (double) 1, (double) 1, (double) 0.5, (double) 15),
									m_49796_((double) 15, (double) 0, (double) 1, (double) 16, (double) 0.5, (double) 15),
									m_49796_((double) 0, (double) 0.5, (double) 0, (double) 16, (double) 1, (double) 16) });
				// DOWN uses the y = 16 face: strips at y 15.5 to 16, plate at y 15 to 15.5.
				case DOWN ->
					Shapes.m_83124_(
							m_49796_((double) 0, (double) 15.5, (double) 15, (double) 16, (double) 16, (double) 16),
							new VoxelShape[] { m_49796_((double) 0, (double) 15.5, (double) 0, (double) 16, (double) 16, (double) 1),
									m_49796_((double) 0, (double) 15.5, (double) 1, (double) 1, (double) 16, (double) 15),
									m_49796_((double) 15, (double) 15.5, (double) 1, (double) 16, (double) 16, (double) 15),
									m_49796_((double) 0, (double) 15, (double) 0, (double) 16, (double) 15.5, (double) 16) });
				// The default case covers SOUTH, the one Direction not listed: strips at z 0 to
				// 0.5, plate at z 0.5 to 1.
				default -> Shapes.m_83124_(
						m_49796_((double) 0, (double) 0, (double) 0, (double) 16, (double) 1, (double) 0.5),
						new VoxelShape[] { m_49796_((double) 0, (double) 15, (double) 0, (double) 16, (double) 16, (double) 0.5),
								m_49796_((double) 15, (double) 1, (double) 0, (double) 16, (double) 15, (double) 0.5),
								m_49796_((double) 0, (double) 1, (double) 0, (double) 1, (double) 15, (double) 0.5),
								m_49796_((double) 0, (double) 0, (double) 0.5, (double) 16, (double) 16, (double) 1) });
			};
		} else if (((int) state.m_61143_(BLOCKSTATE)) == 2) {
			// Same shapes as the BLOCKSTATE 1 switch above.
			return switch (state.m_61143_(FACING)) {
				case NORTH ->
					Shapes.m_83124_(m_49796_((double) 0, (double) 0, (double) 15.5, (double) 16, (double) 1, (double) 16),
							new VoxelShape[] { m_49796_((double) 0, (double) 15, (double) 15.5, (double) 16, (double) 16, (double) 16),
									m_49796_((double) 0, (double) 1, (double) 15.5, (double) 1, (double) 15, (double) 16),
									m_49796_((double) 15, (double) 1, (double) 15.5, (double) 16, (double) 15, (double) 16),
									m_49796_((double) 0, (double) 0, (double) 15, (double) 16, (double) 16, (double) 15.5) });
				case EAST ->
					Shapes.m_83124_(m_49796_((double) 0, (double) 0, (double) 0, (double) 0.5, (double) 1, (double) 16),
							new VoxelShape[] { m_49796_((double) 0, (double) 15, (double) 0, (double) 0.5, (double) 16, (double) 16),
									m_49796_((double) 0, (double) 1, (double) 0, (double) 0.5, (double) 15, (double) 1),
									m_49796_((double) 0, (double) 1, (double) 15, (double) 0.5, (double) 15, (double) 16),
									m_49796_((double) 0.5, (double) 0, (double) 0, (double) 1, (double) 16, (double) 16) });
				case WEST ->
					Shapes.m_83124_(m_49796_((double) 15.5, (double) 0, (double) 0, (double) 16, (double) 1, (double) 16),
							new VoxelShape[] { m_49796_((double) 15.5, (double) 15, (double) 0, (double) 16, (double) 16, (double) 16),
									m_49796_((double) 15.5, (double) 1, (double) 15, (double) 16, (double) 15, (double) 16),
									m_49796_((double) 15.5, (double) 1, (double) 0, (double) 16, (double) 15, (double) 1),
									m_49796_((double) 15, (double) 0, (double) 0, (double) 15.5, (double) 16, (double) 16) });
				case UP ->
					Shapes.m_83124_(m_49796_((double) 0, (double) 0, (double) 0, (double) 16, (double) 0.5, (double) 1),
							new VoxelShape[] { m_49796_((double) 0, (double) 0, (double) 15, (double) 16, (double) 0.5, (double) 16),
									m_49796_((double) 0, (double) 0, (double) 1, (double) 1, (double) 0.5, (double) 15),
									m_49796_((double) 15, (double) 0, (double) 1, (double) 16, (double) 0.5, (double) 15),
									m_49796_((double) 0, (double) 0.5, (double) 0, (double) 16, (double) 1, (double) 16) });
				case DOWN ->
					Shapes.m_83124_(
							m_49796_((double) 0, (double) 15.5, (double) 15, (double) 16, (double) 16, (double) 16),
							new VoxelShape[] { m_49796_((double) 0, (double) 15.5, (double) 0, (double) 16, (double) 16, (double) 1),
									m_49796_((double) 0, (double) 15.5, (double) 1, (double) 1, (double) 16, (double) 15),
									m_49796_((double) 15, (double) 15.5, (double) 1, (double) 16, (double) 16, (double) 15),
									m_49796_((double) 0, (double) 15, (double) 0, (double) 16, (double) 15.5, (double) 16) });
				default -> Shapes.m_83124_(
						m_49796_((double) 0, (double) 0, (double) 0, (double) 16, (double) 1, (double) 0.5),
						new VoxelShape[] { m_49796_((double) 0, (double) 15, (double) 0, (double) 16, (double) 16, (double) 0.5),
								m_49796_((double) 15, (double) 1, (double) 0, (double) 16, (double) 15, (double) 0.5),
								m_49796_((double) 0, (double) 1, (double) 0, (double) 1, (double) 15, (double) 0.5),
								m_49796_((double) 0, (double) 0, (double) 0.5, (double) 16, (double) 16, (double) 1) });
			};
		}
		// Reached for any BLOCKSTATE other than 1 or 2; the shapes are the same again.
		return switch (state.m_61143_(FACING)) {
			case NORTH ->
				Shapes.m_83124_(m_49796_((double) 0, (double) 0, (double) 15.5, (double) 16, (double) 1, (double) 16),
						new VoxelShape[] { m_49796_((double) 0, (double) 15, (double) 15.5, (double) 16, (double) 16, (double) 16),
								m_49796_((double) 0, (double) 1, (double) 15.5, (double) 1, (double) 15, (double) 16),
								m_49796_((double) 15, (double) 1, (double) 15.5, (double) 16, (double) 15, (double) 16),
								m_49796_((double) 0, (double) 0, (double) 15, (double) 16, (double) 16, (double) 15.5) });
			case EAST ->
				Shapes.m_83124_(m_49796_((double) 0, (double) 0, (double) 0, (double) 0.5, (double) 1, (double) 16),
						new VoxelShape[] { m_49796_((double) 0, (double) 15, (double) 0, (double) 0.5, (double) 16, (double) 16),
								m_49796_((double) 0, (double) 1, (double) 0, (double) 0.5, (double) 15, (double) 1),
								m_49796_((double) 0, (double) 1, (double) 15, (double) 0.5, (double) 15, (double) 16),
								m_49796_((double) 0.5, (double) 0, (double) 0, (double) 1, (double) 16, (double) 16) });
			case WEST ->
				Shapes.m_83124_(m_49796_((double) 15.5, (double) 0, (double) 0, (double) 16, (double) 1, (double) 16),
						new VoxelShape[] { m_49796_((double) 15.5, (double) 15, (double) 0, (double) 16, (double) 16, (double) 16),
								m_49796_((double) 15.5, (double) 1, (double) 15, (double) 16, (double) 15, (double) 16),
								m_49796_((double) 15.5, (double) 1, (double) 0, (double) 16, (double) 15, (double) 1),
								m_49796_((double) 15, (double) 0, (double) 0, (double) 15.5, (double) 16, (double) 16) });
			case UP ->
				Shapes.m_83124_(m_49796_((double) 0, (double) 0, (double) 0, (double) 16, (double) 0.5, (double) 1),
						new VoxelShape[] { m_49796_((double) 0, (double) 0, (double) 15, (double) 16, (double) 0.5, (double) 16),
								m_49796_((double) 0, (double) 0, (double) 1, (double) 1, (double) 0.5, (double) 15),
								m_49796_((double) 15, (double) 0, (double) 1, (double) 16, (double) 0.5, (double) 15),
								m_49796_((double) 0, (double) 0.5, (double) 0, (double) 16, (double) 1, (double) 16) });
			case DOWN ->
				Shapes.m_83124_(m_49796_((double) 0, (double) 15.5, (double) 15, (double) 16, (double) 16, (double) 16),
						new VoxelShape[] { m_49796_((double) 0, (double) 15.5, (double) 0, (double) 16, (double) 16, (double) 1),
								m_49796_((double) 0, (double) 15.5, (double) 1, (double) 1, (double) 16, (double) 15),
								m_49796_((double) 15, (double) 15.5, (double) 1, (double) 16, (double) 16, (double) 15),
								m_49796_((double) 0, (double) 15, (double) 0, (double) 16, (double) 15.5, (double) 16) });
			default -> Shapes.m_83124_(m_49796_((double) 0, (double) 0, (double) 0, (double) 16, (double) 1, (double) 0.5),
					new VoxelShape[] { m_49796_((double) 0, (double) 15, (double) 0, (double) 16, (double) 16, (double) 0.5),
							m_49796_((double) 15, (double) 1, (double) 0, (double) 16, (double) 15, (double) 0.5),
							m_49796_((double) 0, (double) 1, (double) 0, (double) 1, (double) 15, (double) 0.5),
							m_49796_((double) 0, (double) 0, (double) 0.5, (double) 16, (double) 16, (double) 1) });
		};
	}
	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be registered here, because the light lambda, m_5940_ and m_213897_
		// all read them from the state.
		builder.m_61104_(FACING, BLOCKSTATE);
	}
	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Only FACING is taken from the context; BLOCKSTATE keeps the default state's value.
		return this.m_49966_().m_61124_(FACING, context.m_43719_());
	}
	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING changes; BLOCKSTATE carries over unchanged.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}
	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
	/**
	 * Answers true for every side, including a null side.
	 */
	public boolean canConnectRedstone(BlockState state, BlockGetter world, BlockPos pos, @Nullable Direction side) {
		return true;
	}
	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Hands this block and 15 to m_186460_ before running the placement procedure; m_213897_
		// makes the same call with 1 on each of its runs.
		world.m_186460_(pos, this, 15);
		// The procedure receives only the level and the integer coordinates, not the state.
		NeonLightPaneLightBlockAddedProcedure.execute(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
	}
	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.m_213897_(blockstate, world, pos, random);
		int x = pos.m_123341_();
		int y = pos.m_123342_();
		int z = pos.m_123343_();
		// The shared procedure runs before the light logic, so any state it sets at this position
		// is not reflected in blockstate until the next run.
		NeonLightOnTickUpdateProcedure.execute(world, x, y, z);
		// Called with 1 on every run, whatever BLOCKSTATE is, and before the coloured-light logic
		// below.
		world.m_186460_(pos, this, 1);
		// Light handling needs both shimmer present and a client distribution; otherwise the
		// method ends after the call above. Every read and write of colorlight in this class
		// happens inside a block synchronized on the map, because a HashMap has no locking of its
		// own.
		if (NeonLightPaneLightLimeBlock.shimmerload == 1 && FMLEnvironment.dist.isClient()) synchronized (colorlight) {
			// Keys are the decimal coordinates joined by hyphens, so position (10, 64, -3) maps to
			// "10-64--3".
			ColorPointLight currentColorLight = colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			// In state 2 the light is created once and only updated on later runs.
			if ((int) blockstate.m_61143_(BLOCKSTATE) == 2) {
				if (currentColorLight == null) {
					// The light sits at the block centre, so (10, 64, -3) gives (10.5, 64.5,
					// -2.5).
					Vec3 lightPos = new Vec3((double) ((double) pos.m_123341_() + 0.5), (double) ((double) pos.m_123342_() + 0.5),
							(double) ((double) pos.m_123343_() + 0.5));
					Vector3f lightPosVector3f = new Vector3f((float) lightPos.m_7096_(), (float) lightPos.m_7098_(),
							(float) lightPos.m_7094_());
					int Color = 0xFF00FF00;
					float radius = (float) 3;
					currentColorLight = LightManager.INSTANCE.addLight(lightPosVector3f, Color, radius);
					// The result of addLight is checked before update but is stored even when
					// null. A null entry reads the same as no entry, so the next run in state 2
					// tries to add the light again.
					if (currentColorLight != null) currentColorLight.update();
					colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), currentColorLight);
				} else {
					currentColorLight.update();
				}
			} else if (((int) blockstate.m_61143_(BLOCKSTATE) == 1) && (currentColorLight != null)) {
				currentColorLight.remove();
				// Storing null keeps the key, but get then returns null, so a later return to
				// state 2 builds a fresh light.
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}
	@Override
	public void m_6786_(LevelAccessor levelAccessor, BlockPos pos, BlockState state) {
		// Runs only when shimmerload is 1. It removes the light recorded for this position, using
		// the same coordinate key as m_213897_. m_6810_ also calls it directly with a Level.
		if (NeonLightPaneLightLimeBlock.shimmerload == 1) synchronized (colorlight) {
			super.m_6786_(levelAccessor, pos, state);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}
	@Override
	public void m_7592_(Level world, BlockPos pos, Explosion e) {
		// Same light clean-up as m_6786_, keyed by the same coordinate string.
		if (NeonLightPaneLightLimeBlock.shimmerload == 1) synchronized (colorlight) {
			super.m_7592_(world, pos, e);
			int x = pos.m_123341_();
			int y = pos.m_123342_();
			int z = pos.m_123343_();
			ColorPointLight currentColorLight = colorlight
					.get(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z));
			if (currentColorLight != null) {
				currentColorLight.remove();
				colorlight.put(String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z), null);
			}
		}
	}
	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand handIn,
			BlockHitResult hit) {
		// The parent's result is discarded. The level, coordinates and player go to the
		// right-click procedure, and SUCCESS is returned every time.
		super.m_6227_(blockstate, world, pos, entity, handIn, hit);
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
		// Returns the block entity when it implements MenuProvider; no block entity, or one that
		// does not implement it, gives null.
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed block gets its own block entity at pos.
		return new NeonLightPaneLightLimeBlockEntity(pos, state);
	}
	@Override
	public boolean m_8133_(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		// The parent's answer is ignored. The event goes to the block entity, and with none at pos
		// the result is false.
		super.m_8133_(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.m_7702_(pos);
		return blockEntity == null ? false : blockEntity.m_7531_(eventID, eventParam);
	}
	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block itself changes. A change between states of this same block,
		// such as BLOCKSTATE 1 to 2, skips all of it, so the block entity and the coloured light
		// stay.
		if (state.m_60734_() != newState.m_60734_()) {
			BlockEntity blockEntity = world.m_7702_(pos);
			if (blockEntity instanceof NeonLightPaneLightLimeBlockEntity be) {
				// Contents are dropped only when the entity is this block's own type, and m_46717_
				// is called for pos only in that case.
				Containers.m_19002_(world, pos, be);
				world.m_46717_(pos, this);
			}
			// The same clean-up as breaking the block: its coloured light goes.
			m_6786_(world, pos, state);
			// The parent call also sits inside the check, so it too runs only when the block
			// changes.
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}
	@Override
	public boolean m_7278_(BlockState state) {
		return true;
	}
	@Override
	public int m_6782_(BlockState blockState, Level world, BlockPos pos) {
		// Delegates to AbstractContainerMenu.m_38938_ on the block entity; with no block entity,
		// or one of another type, the result is 0.
		BlockEntity tileentity = world.m_7702_(pos);
		if (tileentity instanceof NeonLightPaneLightLimeBlockEntity be)
			return AbstractContainerMenu.m_38938_(be);
		else
			return 0;
	}
}
