/*
 * Sets the score just below or past a bonus threshold, plays until a kill changes it, and checks
 * how many lives that kill adds.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ExtraLivesTest extends GameDriver {

	@Test
	public void extraLifeOnReaching2000OnceAndAtEach5000() {
		launchToTitle();
		startAndPlay();
		// With nine lives in hand, a hit during a case does not end the game before the case is
		// tried again.
		mc.vals[2] = 9;
		// Score before a kill, and lives it should add.
		int[][] cases = { { 1990, 1 }, { 2100, 0 }, { 4990, 1 } };
		for (int i = 0; i < cases.length; i++) {
			int score = cases[i][0], lives;
			// Score and lives are set and read under the canvas lock, so paint cannot run a frame
			// between them.
			synchronized (mc) {
				mc.vals[3] = score;
				lives = mc.vals[2];
			}
			playUntil("a kill", 30000, () -> mc.vals[3] != score);
			synchronized (mc) {
				if (mc.vals[51] != 1) {
					i--;// the ship was hit too: try again
				} else {
					assertEquals("from " + score, lives + cases[i][1], mc.vals[2]);
				}
			}
		}
	}
}
