/*
 * Checks that destroying the MIDlet during play ends its myCanvas.run loop within five seconds and
 * that the host then returns to its launcher.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import static org.junit.Assert.assertEquals;

public class QuitTest extends GameDriver {

	@Test
	public void destroyAppEndsTheGameLoopAndTheMidlet() throws Exception {
		launchToTitle();
		startAndPlay();
		assertEquals(1, gameThreads());
		host().destroyApp(true);
		waitFor("the game loop to end", 5000, () -> gameThreads() == 0);
		waitFor("the host's launcher", 5000, () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
