/*
 * Fills the canvas's key event ring while holding its lock and checks that an event beyond its
 * room is dropped.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class KeyRingTest extends GameDriver {

	@Test
	public void fullKeyRingDropsNewEvents() {
		launchToTitle();
		startAndPlay();
		int x;
		synchronized (mc) {
			x = mc.vals[49];
			// Sixteen LEFT presses fill every slot with 2 while the lock keeps paint from draining
			// them, so the RIGHT after them finds no room.
			for (int i = 0; i < 16; i++) {
				mc.keyPressed(LEFT);
			}
			mc.keyPressed(RIGHT);
			for (int e : mc.kEvent) {
				assertEquals(2, e);
			}
		}
		waitFor("the ring to empty", 2000, () -> mc.kEvent[mc.kevent] == 0);
		synchronized (mc) {
			// Only the queued LEFT presses took effect; the RIGHT left no trace.
			assertEquals(1, mc.k_left);
			assertEquals(0, mc.k_right);
		}
		waitFor("the ship to move left", 2000, () -> mc.vals[49] < x);
	}
}
