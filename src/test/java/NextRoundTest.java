/*
 * Plays a whole first wave. It checks that the round goes from 1 to 2 and that play resumes with
 * vals[30] at 0 and vals[39] raised from 5 to 10.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NextRoundTest extends GameDriver {

	@Test
	public void clearingTheWaveMovesToTheNextRound() {
		launchToTitle();
		startAndPlay();
		assertEquals(5, mc.vals[39]);
		playUntil("the wave is cleared", 90000, () -> mc.vals[0] == 5);
		assertEquals(1, mc.vals[1]);
		waitFor("round 2", 5000, () -> mc.vals[1] == 2);
		waitFor("play", 5000, () -> mc.vals[0] == 6);
		assertEquals(0, mc.vals[30]);
		assertEquals(10, mc.vals[39]);
	}
}
