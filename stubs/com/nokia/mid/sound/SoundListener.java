/*
 * Stand-in for the Nokia UI API's com.nokia.mid.sound.SoundListener, which no package registry
 * serves: told when a Sound changes state.
 */
package com.nokia.mid.sound;

public interface SoundListener {

	void soundStateChanged(Sound sound, int event);
}
