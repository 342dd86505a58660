/*
 * Shared harness for the game tests. launch starts the headless host and takes the canvas the game
 * publishes in Galaxian.mc. awaitLoaded and launchToTitle wait for states the canvas keeps in its
 * vals array, while press, waitFor, waitPaints and playUntil drive and watch it from the test
 * thread. The static mc is the one canvas all helpers share, so restart must replace it, and only
 * once the old game loop has ended. Conditions are polled every few milliseconds against a
 * wall-clock deadline, and fail ends the test once the deadline passes.
 */
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the MIDlet in MicroEmulator's headless host and drives its canvas as the keypad would.
 * Surefire forks a fresh JVM for each test class, so each class starts the MIDlet once.
 * Holding the canvas's lock holds off paint, which runs the game, so a test can act between frames.
 */
abstract class GameDriver {

	/**
	 * The soft keys and arrows use the negative codes a full-screen canvas receives; fire is the 0
	 * key.
	 */
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
			FIRE = Canvas.KEY_NUM0;

	/**
	 * Set by launch and restart and null until then, so every helper except launch needs one of
	 * them called first.
	 */
	static Galaxian.myCanvas mc;

	static void launch() {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Galaxian" });
		waitFor("the canvas", 10000, () -> Galaxian.mc != null);
		mc = Galaxian.mc;
	}

	/** Destroys the MIDlet as the host does, then has the host start a new one with a new canvas. */
	static void restart() {
		try {
			host().destroyApp(true);
		} catch (MIDletStateChangeException e) {
			throw new RuntimeException(e);
		}
		// Waiting until no thread is in myCanvas.run makes sure the old loop has stopped before
		// the reference is cleared, so the wait below cannot pick up the old canvas.
		waitFor("the game loop to end", 5000, () -> gameThreads() == 0);
		Galaxian.mc = null;
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		waitFor("the canvas", 10000, () -> Galaxian.mc != null);
		mc = Galaxian.mc;
	}

	/**
	 * Waits until loading ends. Rarely, MicroEmulator's EventDispatcher throws a
	 * NullPointerException from repaint() in the loading screen's repaint loop (the host's race,
	 * not the game's), and the game shows its error screen: then the MIDlet is started again.
	 */
	static void awaitLoaded() {
		for (int tries = 0;; tries++) {
			// Loading has ended once the title is reached (state 2), the expiry screen shows
			// (vals[5] equal to 3), or an error message is set.
			waitFor("loading to end", 10000,
					() -> mc.vals[0] == 2 || mc.vals[5] == 3 || mc.mes != null && !mc.mes.isEmpty());
			// At most two restarts are tried. Any other message, no message, or a third attempt
			// returns and leaves the state for the test to check.
			if (tries == 2 || mc.mes == null || !mc.mes.contains("scheduledPaintEvent")) {
				return;
			}
			restart();
		}
	}

	/** Launches and waits until the title accepts START. */
	static void launchToTitle() {
		launch();
		awaitLoaded();
		waitFor("the title to accept START", 10000, () -> mc.vals[0] == 2 && mc.startGame);
	}

	/** Presses START on the title and waits until the ship is in play. */
	static void startAndPlay() {
		press(SOFT_LEFT);
		waitFor("play", 20000, () -> mc.vals[0] == 6 && mc.vals[51] == 1);
	}

	static void press(int key) {
		// A tap: both calls run on the test thread one after the other, so the key is never held
		// across frames.
		mc.keyPressed(key);
		mc.keyReleased(key);
	}

	static MIDletAccess host() {
		return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
	}

	static int gameThreads() {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// Counts each frame of myCanvas.run on any thread's stack, so one running game
				// loop gives 1.
				if (frame.getClassName().equals("Galaxian$myCanvas") && frame.getMethodName().equals("run")) {
					n++;
				}
			}
		}
		return n;
	}

	static int record(int id) throws Exception {
		RecordStore store = RecordStore.openRecordStore("Galaxian", false);
		byte[] r = store.getRecord(id);
		store.closeRecordStore();
		// Reads the first four bytes as a big-endian int, so bytes 00 00 07 D0 give 2000.
		return (r[0] & 0xff) << 24 | (r[1] & 0xff) << 16 | (r[2] & 0xff) << 8 | (r[3] & 0xff);
	}

	static void waitFor(String what, long ms, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// The condition is checked before each pause, so one that is already true returns at
			// once.
			pause(2);
		}
	}

	/** Waits for paint to run the game n more frames. */
	static void waitPaints(int n) {
		// vals[37] counts the frames paint has run, so the wait is relative to the count at the
		// call.
		int paints = mc.vals[37];
		waitFor(n + " paints", 2000, () -> mc.vals[37] >= paints + n);
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Plays as a person would until done holds: steers under an alien, attackers first, and fires;
	 * after a game over it starts again.
	 */
	static void playUntil(String what, long ms, BooleanSupplier done) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out playing until " + what);
			}
			if (mc.vals[0] == 2 && mc.startGame) {
				press(SOFT_LEFT);
			}
			int target = -1;
			// Scans aliens 0 to 2 for one whose state is neither 0 nor 7. The last such alien is
			// taken, unless one in state 3 or higher is met first, which stops the scan.
			for (int i = 0; i < 3; i++) {
				if (mc.alnstate[i] != 0 && mc.alnstate[i] != 7) {
					target = mc.alnx[i];
					if (mc.alnstate[i] >= 3) {
						break;
					}
				}
			}
			// Steers only while the ship is in play, a target exists and the key ring slot at
			// kevent is empty, so keys are not queued faster than paint takes them.
			if (mc.vals[51] == 1 && target >= 0 && mc.kEvent[mc.kevent] == 0) {
				// Positions are in the canvas's fixed-point units. Within 64 either way, the ship
				// lets go of any held arrow and fires. For example, target 800 and ship 700 give a
				// gap of 100, which presses RIGHT.
				int gap = target - mc.vals[49];
				if (gap > 64 && mc.k_right == 0) {
					mc.keyPressed(RIGHT);
				} else if (gap < -64 && mc.k_left == 0) {
					mc.keyPressed(LEFT);
				} else if (Math.abs(gap) <= 64) {
					if (mc.k_right != 0 || mc.k_left != 0) {
						mc.keyReleased(mc.k_right != 0 ? RIGHT : LEFT);
					}
					press(FIRE);
				}
			}
			pause(5);
		}
	}
}
