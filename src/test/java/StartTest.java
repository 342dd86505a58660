/*
 * Follows a new game from START: state 3 at round 1 with three lives, and a countdown in vals[34]
 * while aliens fly in from above the screen. Then comes state 8, with the ship placed centred and
 * a life used, and then play.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends GameDriver {

	@Test
	public void startCountsDownFliesAliensInAndPlacesTheShip() {
		launch();
		awaitLoaded();
		synchronized (mc) {
			// START is refused in the title's first second.
			press(SOFT_LEFT);
			assertEquals(2, mc.vals[0]);
		}
		waitFor("the title to accept START", 10000, () -> mc.startGame);
		press(SOFT_LEFT);
		assertEquals(3, mc.vals[0]);
		assertEquals(1, mc.vals[1]);
		assertEquals(3, mc.vals[2]);
		waitFor("the countdown", 5000, () -> mc.vals[34] < 6);
		assertTrue(mc.alnstate[0] == 1 && mc.alny[0] < 0);
		waitFor("the ship", 10000, () -> mc.vals[0] == 8);
		synchronized (mc) {
			assertEquals(2, mc.alnstate[0]);
			assertEquals(1, mc.vals[51]);
			// The centre in fixed point: for a 240-pixel screen, (240 - 16) / 2 = 112, shifted
			// left by 4 to 1792.
			assertEquals((mc.screen_width - 16) / 2 << 4, mc.vals[49]);
			assertEquals(mc.ship_y << 4, mc.vals[50]);
			assertEquals(2, mc.vals[2]);
		}
		waitFor("play", 5000, () -> mc.vals[0] == 6);
	}
}
