import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.launcher.Launcher;

import static org.junit.Assert.assertEquals;

public class ExpiryTest extends GameDriver {

	@Test
	public void pastTheTrialLimitTheExpiryScreenStays() throws Exception {
		launchToTitle();
		host().destroyApp(true);
		waitFor("the host's launcher", 5000, () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);

		long limit = System.currentTimeMillis() - 1000;
		byte[] r = new byte[8];
		for (int i = 0; i < 8; i++) {
			r[i] = (byte) (limit >> (7 - i) * 8);
		}
		RecordStore store = RecordStore.openRecordStore("Galaxian", false);
		assertEquals(4, store.getNumRecords());
		store.setRecord(4, r, 0, 8);
		store.closeRecordStore();

		Galaxian.mc = null;
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		waitFor("the canvas", 10000, () -> Galaxian.mc != null);
		mc = Galaxian.mc;
		waitFor("the expiry screen", 10000, () -> mc.vals[5] == 3);
		for (int key : new int[] { SOFT_LEFT, SOFT_RIGHT, SOFT_RIGHT, SOFT_LEFT }) {
			press(key);
			pause(1100);
			assertEquals(3, mc.vals[5]);
			assertEquals(1, mc.vals[0]);
		}
	}
}
