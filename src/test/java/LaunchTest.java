import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends GameDriver {

	@Test
	public void copyrightScreenThenTitleWithSoundOnAndScores() {
		launch();
		synchronized (mc) {// holds off paint, which ends the copyright screen
			waitFor("the copyright screen", 10000, () -> mc.vals[5] == 2);
		}
		awaitLoaded();
		assertEquals(2, mc.vals[0]);
		assertEquals(10, mc.vals[5]);
		// vals[27] equal to 1 means sound on. vals[59] and vals[32] are the kept scores that
		// LoseTest sees written to records 3 and 2.
		assertEquals(1, mc.vals[27]);
		assertEquals(0, mc.vals[59]);
		assertEquals(0, mc.vals[32]);
	}
}
