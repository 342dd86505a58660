/*
 * Opens help from the title and from play, and scrolls it past both ends. It checks that the
 * scroll line in vals[58] stays within 0 to helpMaxl. It also checks that SOFT_RIGHT returns to
 * the screen and state it came from, leaving a paused game paused.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HelpTest extends GameDriver {

	/** Presses a key on the help screen and waits for paint to take up the scroll it asked for. */
	static void scroll(int key) {
		press(key);
		// helpCursorFlag returns to 0 once paint has applied the scroll.
		waitFor("the scroll", 2000, () -> mc.helpCursorFlag == 0);
	}

	@Test
	public void helpOpensFromTitleAndGameScrollsWithinBoundsAndGoesBack() {
		launchToTitle();
		press(SOFT_RIGHT);
		assertEquals(5, mc.vals[5]);
		scroll(UP);
		assertEquals(0, mc.vals[58]);
		for (int i = 0; i <= mc.helpMaxl; i++) {
			scroll(DOWN);
		}
		assertEquals(mc.helpMaxl, mc.vals[58]);
		scroll(UP);
		assertEquals(mc.helpMaxl - 1, mc.vals[58]);
		press(SOFT_RIGHT);
		assertEquals(10, mc.vals[5]);
		assertEquals(0, mc.vals[58]);
		assertEquals(2, mc.vals[0]);

		startAndPlay();
		press(SOFT_RIGHT);
		assertEquals(5, mc.vals[5]);
		waitFor("the game to pause", 2000, () -> mc.vals[33] == 1);
		// SOFT_LEFT on the help screen must not unpause the game.
		press(SOFT_LEFT);
		assertEquals(1, mc.vals[33]);
		press(SOFT_RIGHT);
		assertEquals(10, mc.vals[5]);
		assertEquals(6, mc.vals[0]);
		assertEquals(1, mc.vals[33]);
	}
}
