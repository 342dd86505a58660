/*
 * Stand-in for the Nokia UI API's com.nokia.mid.ui.DeviceControl, which no package registry
 * serves. The vibration motor is a device the emulator does not have, so this does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

	/**
	 * Arguments are not checked here, while the Nokia API rejects a frequency outside 0 to 100 or
	 * a negative duration with IllegalArgumentException.
	 */
	public static void startVibra(int freq, long duration) {
	}
}
