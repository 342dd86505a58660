/*
 * Writes a trial limit one second in the past into record 4 of the Galaxian store and restarts the
 * MIDlet so it reads that record. It then checks that the expiry screen (vals[5] equal to 3) stays
 * through any soft-key press.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ExpiryTest extends GameDriver {

	@Test
	public void pastTheTrialLimitTheExpiryScreenStays() throws Exception {
		launchToTitle();
		long limit = System.currentTimeMillis() - 1000;
		byte[] r = new byte[8];
		for (int i = 0; i < 8; i++) {
			// Big-endian: byte 0 takes bits 63 to 56 and byte 7 the lowest eight bits.
			r[i] = (byte) (limit >> (7 - i) * 8);
		}
		RecordStore store = RecordStore.openRecordStore("Galaxian", false);
		// The first launch must already have written four records, so record 4 exists to be
		// overwritten.
		assertEquals(4, store.getNumRecords());
		store.setRecord(4, r, 0, 8);
		store.closeRecordStore();

		restart();
		awaitLoaded();
		assertEquals(3, mc.vals[5]);
		pause(1100);
		for (int key : new int[] { SOFT_LEFT, SOFT_RIGHT, SOFT_RIGHT, SOFT_LEFT }) {
			press(key);
			waitPaints(3);
			assertEquals(3, mc.vals[5]);
			assertEquals(1, mc.vals[0]);
		}
	}
}
