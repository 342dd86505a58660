/*
 * Checks which sound wins when several are requested: sound 2 replaces sound 1 with a new Sound
 * object, but nothing replaces sound 0.
 */
import com.nokia.mid.sound.Sound;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

public class SoundPriorityTest extends GameDriver {

	/** Requests the sounds between two frames, then waits for paint to play the one that wins. */
	static void request(int... sounds) {
		// Under the lock, every request lands before paint takes any, so paint sees them together.
		synchronized (mc) {
			for (int s : sounds) {
				mc.sndreq(s);
			}
		}
		// ReqNo equal to priority.length marks that no request is pending.
		waitFor("the request to be taken", 2000, () -> mc.ReqNo == mc.priority.length);
	}

	@Test
	public void bossHitReplacesHitButNotTheStartTune() {
		launchToTitle();
		request(1, 2);
		assertEquals(2, mc.nowSound);
		request(1);
		assertEquals(1, mc.nowSound);
		Sound hit = mc.audio;
		request(2);
		assertEquals(2, mc.nowSound);
		assertNotSame(hit, mc.audio);
		request(0, 2);
		assertEquals(0, mc.nowSound);
		request(2);
		assertEquals(0, mc.nowSound);
	}
}
