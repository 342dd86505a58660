/*
 * Stand-in for the Nokia UI API's com.nokia.mid.sound.Sound, which no package registry serves.
 * The phone's tone player is a device the emulator does not have: this keeps the tune it was
 * given and plays nothing.
 */
package com.nokia.mid.sound;

public class Sound {

	private byte[] data;
	private SoundListener listener;

	public Sound(byte[] data, int type) {
		this.data = data;
	}

	/**
	 * The listener is stored but never called, so no state changes are reported, unlike the Nokia
	 * API, which reports playing and stopping to it.
	 */
	public void setSoundListener(SoundListener listener) {
		this.listener = listener;
	}

	public void play(int loop) {
	}

	public void stop() {
	}

	public void release() {
		data = null;
	}
}
