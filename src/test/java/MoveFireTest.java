/*
 * Checks that the arrow keys move the ship and that it stays still once released. It also checks
 * that fire launches a missile that rises and that a hit scores a multiple of 10.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MoveFireTest extends GameDriver {

	@Test
	public void shipMovesAndItsMissileScores() {
		launchToTitle();
		startAndPlay();
		int x = mc.vals[49];
		mc.keyPressed(RIGHT);
		// 160 fixed-point units is 10 pixels, at the shift of 4 used for ship coordinates.
		waitFor("the ship to move right", 2000, () -> mc.vals[49] > x + 160);
		mc.keyReleased(RIGHT);
		mc.keyPressed(LEFT);
		waitFor("the ship to move left", 2000, () -> mc.vals[49] < x);
		mc.keyReleased(LEFT);
		// k_left drops to 0 only when paint takes the release, so the position is sampled after
		// that.
		waitFor("the ship to stop", 2000, () -> mc.k_left == 0);
		int stopped = mc.vals[49];
		pause(100);
		assertEquals(stopped, mc.vals[49]);

		press(FIRE);
		// vals[56] is 1 while the missile flies; vals[55] is its y, which falls as it rises.
		waitFor("the missile", 2000, () -> mc.vals[56] == 1);
		int y = mc.vals[55];
		waitFor("the missile to rise", 2000, () -> mc.vals[55] < y);
		assertEquals(0, mc.vals[3]);
		playUntil("a hit", 30000, () -> mc.vals[3] > 0);
		assertTrue(mc.vals[3] % 10 == 0);
	}
}
