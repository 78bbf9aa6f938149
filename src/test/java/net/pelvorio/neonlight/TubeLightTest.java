/*
 * Drives the mod's tube and alarm light blocks through a Game with Shimmer's LightManager present.
 * It checks the block states after placing, using, breaking, exploding and replacing, and the
 * coloured point lights that appear at block centres one tick later. Each test works at its own x
 * positions because the Game and the light manager are shared by all tests, so lights left by one
 * test stay visible to the next unless removed.
 */
package net.pelvorio.neonlight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.pelvorio.neonlight.block.NeonLightAlarmLightOrangeBlock;
import net.pelvorio.neonlight.block.NeonLightHRedBlock;
import net.pelvorio.neonlight.block.NeonLightVBlueBlock;
import net.pelvorio.neonlight.init.NeonLightModBlocks;
import standin.Game;
import standin.Loader;

/** Tubes, and an alarm's coloured light, with Shimmer loaded. */
class TubeLightTest {
	static Game game;

	@BeforeAll
	static void load() {
		// The true flag is the one difference from the GUI tests' loading, which pass false.
		Loader.load(NeonLightMod.class, true);
		game = Game.start();
	}

	static List<ColorPointLight> lightsAt(BlockPos pos) {
		// Matches lights by exact float equality with the block's centre, so pos (0, 64, 0)
		// matches only a light at (0.5, 64.5, 0.5); the filler lights at the origin in the buffer
		// test never match any tested block.
		return LightManager.INSTANCE.getLights().stream().filter(l -> l.getPosition().x == pos.m_123341_() + 0.5f && l.getPosition().y == pos.m_123342_() + 0.5f && l.getPosition().z == pos.m_123343_() + 0.5f).toList();
	}

	@Test
	void aTubeIsLitWhenPlacedAndARightClickSwitchesIt() {
		BlockPos pos = new BlockPos(0, 64, 0);
		game.place(pos, NeonLightModBlocks.NEON_LIGHT_H_RED.get(), Direction.UP);
		BlockState lit = game.level.m_8055_(pos);
		// Placement gives the lit value 2 straight away, and the client level already holds the
		// same state before any tick.
		assertEquals(2, lit.m_61143_(NeonLightHRedBlock.BLOCKSTATE));
		assertEquals(7, lit.m_60791_());
		assertEquals(lit, game.clientLevel.m_8055_(pos));
		// The point light is only registered on a tick, so the light checks come after it: one
		// opaque red light of radius 5.
		game.tick();
		assertEquals(1, lightsAt(pos).size());
		assertEquals(0xFFFF0000, lightsAt(pos).get(0).getColor());
		assertEquals(5f, lightsAt(pos).get(0).getRadius());

		// One use switches to state 1 with emission 0, and the light is gone after the next tick;
		// a second use turns it back to 2 and restores exactly one light.
		game.use(pos);
		assertEquals(1, game.level.m_8055_(pos).m_61143_(NeonLightHRedBlock.BLOCKSTATE));
		assertEquals(0, game.level.m_8055_(pos).m_60791_());
		game.tick();
		assertTrue(lightsAt(pos).isEmpty());

		game.use(pos);
		game.tick();
		assertEquals(2, game.level.m_8055_(pos).m_61143_(NeonLightHRedBlock.BLOCKSTATE));
		assertEquals(1, lightsAt(pos).size());
	}

	@Test
	void breakingBlowingUpOrReplacingALitTubeRemovesItsLight() {
		BlockPos broken = new BlockPos(10, 64, 0);
		BlockPos exploded = new BlockPos(12, 64, 0);
		BlockPos replaced = new BlockPos(14, 64, 0);
		game.place(broken, NeonLightModBlocks.NEON_LIGHT_V_BLUE.get(), Direction.UP);
		game.place(exploded, NeonLightModBlocks.NEON_LIGHT_V_BLUE.get(), Direction.UP);
		game.place(replaced, NeonLightModBlocks.NEON_LIGHT_V_BLUE.get(), Direction.UP);
		game.tick();
		assertEquals(1, lightsAt(broken).size());
		assertEquals(1, lightsAt(exploded).size());
		assertEquals(1, lightsAt(replaced).size());
		game.destroy(broken);
		game.explode(exploded);
		game.level.m_7731_(replaced, Blocks.f_49990_.m_49966_(), 3);
		// These checks run with no tick in between, so each light has to be removed by the break,
		// the explosion or the replacement itself rather than on a later tick.
		assertTrue(lightsAt(broken).isEmpty());
		assertTrue(lightsAt(exploded).isEmpty());
		assertTrue(lightsAt(replaced).isEmpty());
		// A light placed again where one was removed gets a new light.
		game.place(broken, NeonLightModBlocks.NEON_LIGHT_V_BLUE.get(), Direction.UP);
		game.tick();
		assertEquals(1, lightsAt(broken).size());
	}

	@Test
	void anAlarmsLightFlashesWithTheAlarm() {
		BlockPos pos = new BlockPos(40, 64, 0);
		game.place(pos, NeonLightModBlocks.NEON_LIGHT_ALARM_LIGHT_ORANGE.get(), Direction.UP);
		// Over 40 ticks the light must exist on exactly the ticks where the alarm's state is 2, so
		// it has to be added and removed in step with every flash.
		for (int i = 0; i < 40; i++) {
			game.tick();
			assertEquals(game.level.m_8055_(pos).m_61143_(NeonLightAlarmLightOrangeBlock.BLOCKSTATE) == 2, lightsAt(pos).size() == 1);
		}
	}

	@Test
	void aLitTubeWaitsForRoomWhenShimmersLightBufferIsFull() {
		BlockPos pos = new BlockPos(30, 64, 0);
		List<ColorPointLight> others = new ArrayList<>();
		// Fills Shimmer's buffer up to MAX_LIGHTS with white radius-1 lights, so no slot is left
		// for the tube.
		while (LightManager.INSTANCE.getLights().size() < LightManager.MAX_LIGHTS)
			others.add(LightManager.INSTANCE.addLight(new Vector3f(), 0xFFFFFFFF, 1));
		game.place(pos, NeonLightModBlocks.NEON_LIGHT_H_RED.get(), Direction.UP);
		game.tick();
		assertTrue(lightsAt(pos).isEmpty());
		// Freeing the slots and ticking once more shows the tube tries again on a later tick
		// instead of giving up after the failed first attempt; removing them also keeps the full
		// buffer from reaching other tests.
		others.forEach(ColorPointLight::remove);
		game.tick();
		assertEquals(1, lightsAt(pos).size());
	}

	@Test
	void aTubeFacesTheClickedFaceAndIsWaterloggedOnlyInWater() {
		BlockPos dry = new BlockPos(20, 64, 0);
		BlockPos wet = new BlockPos(22, 64, 0);
		// The block is set at the wet spot first so the placement there happens inside it.
		game.level.m_7731_(wet, Blocks.f_49990_.m_49966_(), 3);
		BlockState placed = game.place(dry, NeonLightModBlocks.NEON_LIGHT_V_BLUE.get(), Direction.WEST);
		// The direction property follows the face passed to place, WEST here and DOWN for the
		// second tube.
		assertEquals(Direction.WEST, placed.m_61143_(DirectionalBlock.f_52588_));
		assertFalse(placed.m_61143_(BlockStateProperties.f_61362_));
		BlockState inWater = game.place(wet, NeonLightModBlocks.NEON_LIGHT_V_BLUE.get(), Direction.DOWN);
		assertEquals(Direction.DOWN, inWater.m_61143_(NeonLightVBlueBlock.FACING));
		assertTrue(inWater.m_61143_(NeonLightVBlueBlock.WATERLOGGED));
		// Being waterlogged must also leave a non-empty fluid state on the block.
		assertFalse(inWater.m_60819_().m_76178_());
	}
}
