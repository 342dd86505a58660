/*
 * Stand-in for the Nokia UI API's com.nokia.mid.ui.FullCanvas, which no package registry serves.
 * A Canvas that puts itself in full-screen mode through MIDP 2.0, so the whole screen belongs to
 * the game and the soft keys reach keyPressed as -6 and -7.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * This stub defines no key constants such as KEY_SOFTKEY1 and leaves addCommand as Canvas has it,
 * whereas the Nokia class throws IllegalStateException there.
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
