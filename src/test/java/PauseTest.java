/*
 * Checks that SOFT_LEFT toggles the pause flag vals[33], and that a host pauseApp followed by
 * startApp leaves the game paused. While paused, nothing that moves may change over six frames,
 * and only one game loop may be running.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PauseTest extends GameDriver {

	/** Ship, alien 0 and formation sway: what moves while the game runs. */
	static String frame() {
		synchronized (mc) {
			// Read under the lock so all four values come from the same frame.
			return mc.vals[49] + "," + mc.alnx[0] + "," + mc.alny[0] + "," + mc.vals[22];
		}
	}

	static void assertFrozen() {
		String before = frame();
		waitPaints(6);
		assertEquals(before, frame());
	}

	@Test
	public void softKeyAndHostPauseHoldTheGame() throws Exception {
		launchToTitle();
		startAndPlay();
		press(SOFT_LEFT);
		assertEquals(1, mc.vals[33]);
		assertFrozen();
		press(SOFT_LEFT);
		assertEquals(0, mc.vals[33]);
		String running = frame();
		waitFor("the game to run", 2000, () -> !frame().equals(running));

		host().pauseApp();
		assertEquals(1, mc.vals[33]);
		host().startApp();
		assertEquals(1, mc.vals[33]);
		assertFrozen();
		// startApp must not have started a second game loop.
		assertEquals(1, gameThreads());
	}
}
