/*
 * Checks that the star key toggles vals[27] and that with sound on, START plays tune 0. Once sound
 * is turned off, the hit that follows plays nothing.
 */
import javax.microedition.lcdui.Canvas;

import com.nokia.mid.sound.Sound;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class SoundTest extends GameDriver {

	@Test
	public void starTogglesSoundAndOnlySoundOnPlaysTunes() {
		launchToTitle();
		press(Canvas.KEY_STAR);
		assertEquals(0, mc.vals[27]);
		press(Canvas.KEY_STAR);
		assertEquals(1, mc.vals[27]);
		// Toggling sound on the title plays nothing, so no Sound exists yet.
		assertNull(mc.audio);

		press(SOFT_LEFT);
		waitFor("the start tune", 2000, () -> mc.audio != null);
		assertEquals(0, mc.nowSound);

		press(Canvas.KEY_STAR);
		assertEquals(0, mc.vals[27]);
		Sound startTune = mc.audio;
		// nowSound equal to priority.length means nothing is playing, so the hit would get its
		// turn if sound were still on.
		waitFor("the start tune's length", 10000, () -> mc.nowSound == mc.priority.length);
		playUntil("a hit", 30000, () -> mc.vals[3] > 0);
		waitFor("the hit's sound request", 2000, () -> mc.ReqNo == mc.priority.length);
		// The same Sound object shows that no new tune was built for the hit.
		assertSame(startTune, mc.audio);
		assertEquals(mc.priority.length, mc.nowSound);
	}
}
