/* Stand-in for LWUIT (not the library): base of the display implementation. */
package com.sun.lwuit.impl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** What com.sun.lwuit.Display needs from the platform. */
public abstract class LWUITImplementation {
	/** Display width. */
	public abstract int getDisplayWidth();

	/** Display height. */
	public abstract int getDisplayHeight();

	/** The MIDP canvas LWUIT draws on. */
	public abstract Canvas canvas();

	/** Graphics of the display-sized back buffer; call while holding this object's lock. */
	public abstract Graphics buffer();

	/** Shows the back buffer on the canvas. */
	public abstract void flush();

	/** A canvas notification, run on LWUIT's event thread: 6 shown, 7 hidden, 8 size changed to (w, h). */
	public abstract void systemEvent(int type, int w, int h);
}
