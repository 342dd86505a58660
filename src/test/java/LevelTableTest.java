/*
 * Pauses play, sets the round in vals[1], waits until the canvas reports it in vals[46], and then
 * checks the level-table row in vals[42].
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LevelTableTest extends GameDriver {

	@Test
	public void roundsAfter32CycleRows20To31() {
		launchToTitle();
		startAndPlay();
		press(SOFT_LEFT);
		// Round, and the row of the level tables it uses.
		int[][] cases = { { 32, 31 }, { 33, 20 }, { 44, 31 }, { 45, 20 } };
		for (int[] c : cases) {
			mc.vals[1] = c[0];
			waitFor("round " + c[0], 2000, () -> mc.vals[46] == c[0]);
			assertEquals("round " + c[0], c[1], mc.vals[42]);
		}
	}
}
