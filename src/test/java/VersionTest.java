import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VersionTest extends GameDriver {

	/** Whether anything is drawn in the bottom-right corner, where the version stands. */
	static boolean cornerLit() {
		// paint is called directly into an off-screen image, so the check does not depend on the
		// host's display.
		Image screen = Image.createImage(mc.getWidth(), mc.getHeight());
		mc.paint(screen.getGraphics());
		// Samples a strip 50 pixels wide and vals[28] - 2 high; any pixel whose RGB is not black
		// counts as lit, whatever its alpha.
		int w = 50, h = mc.vals[28] - 2;
		int[] rgb = new int[w * h];
		screen.getRGB(rgb, 0, w, mc.getWidth() - w, mc.getHeight() - h, w, h);
		for (int p : rgb) {
			if ((p & 0xffffff) != 0) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void poundHeldOnTheCopyrightScreenShowsTheVersion() {
		launch();
		synchronized (mc) {
			waitFor("the copyright screen", 10000, () -> mc.vals[5] == 2);
			assertFalse(cornerLit());
			mc.keyPressed(Canvas.KEY_POUND);
			assertTrue(cornerLit());
			mc.keyReleased(Canvas.KEY_POUND);
			assertFalse(cornerLit());
			assertEquals(2, mc.vals[5]);
		}
	}
}
