/*
 * Plays until the ship is hit and then until game over, checking the life count each time. It then
 * checks that the final score went to vals[59], vals[32] and records 3 and 2, and that a newly
 * built canvas reads it back.
 */
import java.util.stream.IntStream;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoseTest extends GameDriver {

	@Test
	public void hitShipLosesLivesThenScoresAreKept() throws Exception {
		launchToTitle();
		startAndPlay();
		int lives = mc.vals[2];
		playUntil("the ship is hit", 60000, () -> mc.vals[51] == 2);
		synchronized (mc) {
			assertEquals(lives - 1, mc.vals[2]);
		}
		// Waits for a diving alien (state 5) to pass below the ship's row in fixed-point units, or
		// for the error screen; mes must then still be empty.
		waitFor("an alien to dive past the ship's row", 60000, () -> mc.vals[5] == 1
				|| IntStream.range(0, 3).anyMatch(i -> mc.alnstate[i] == 5 && mc.alny[i] > mc.ship_y << 4));
		assertEquals("", mc.mes);
		// Either state 7 or state 4 counts as game over.
		playUntil("game over", 60000, () -> mc.vals[0] == 7 || mc.vals[0] == 4);
		synchronized (mc) {
			// Lives reach -1, not 0, once the last ship is lost.
			assertEquals(-1, mc.vals[2]);
		}
		waitFor("the title", 20000, () -> mc.vals[0] == 2);
		int score = mc.vals[3];
		assertTrue(score > 0);
		assertEquals(score, mc.vals[59]);
		assertEquals(score, mc.vals[32]);
		assertEquals(score, record(3));
		assertEquals(score, record(2));

		// The new canvas is built from the current MIDlet, so matching values show the scores were
		// kept in the store and not only in the old canvas.
		Galaxian.myCanvas next = new Galaxian.myCanvas((Galaxian) MIDletBridge.getCurrentMIDlet());
		assertEquals(score, next.vals[59]);
		assertEquals(score, next.vals[32]);
	}
}
