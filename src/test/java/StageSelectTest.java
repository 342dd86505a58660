/*
 * Checks that keys 1 to 3 on the title toggle a stage choice, with one choice at most. START with
 * key 3 chosen begins at round 31 with 15000 points and four lives.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StageSelectTest extends GameDriver {

	@Test
	public void stageKeyStartsLaterWithBonusAndPressedAgainClears() {
		launchToTitle();
		press(Canvas.KEY_NUM1);
		assertEquals(1, mc.k_num1);
		press(Canvas.KEY_NUM1);
		assertEquals(0, mc.k_num1);
		press(Canvas.KEY_NUM2);
		press(Canvas.KEY_NUM3);
		assertEquals(0, mc.k_num2);
		assertEquals(1, mc.k_num3);
		// Held under the lock so these values are read before paint moves the new game on.
		synchronized (mc) {
			press(SOFT_LEFT);
			assertEquals(31, mc.vals[1]);
			assertEquals(15000, mc.vals[3]);
			assertEquals(4, mc.vals[2]);
		}
		waitFor("play", 20000, () -> mc.vals[0] == 6 && mc.vals[51] == 1);
		assertEquals(31, mc.vals[1]);
		// Round 31 uses level row 30, and placing the ship spends one of the four lives.
		assertEquals(30, mc.vals[42]);
		assertEquals(3, mc.vals[2]);
	}
}
