/* Stand-in for LWUIT (not the library): the MIDP implementation. */
package com.sun.lwuit.impl.midp;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.impl.LWUITImplementation;

/**
 * Owns the full-screen GameCanvas. The canvas queues key, pointer, show, hide and size events
 * for LWUIT's event thread (the MIDP event thread only queues them) and shows the back buffer
 * that the event thread paints the current form into. Game key states stay with the GameCanvas
 * (getKeyStates), which MicroEmulator updates before handing the key on.
 */
public class GameCanvasImplementation extends LWUITImplementation {
	/** The canvas. */
	protected GameCanvas canvas;

	private Image back;

	protected GameCanvasImplementation() {
		canvas = new GameCanvas(false) {
			public void paint(Graphics g) {
				synchronized (GameCanvasImplementation.this) {
					if (back != null) {
						g.drawImage(back, 0, 0, Graphics.TOP | Graphics.LEFT);
					}
				}
			}

			protected void keyPressed(int k) {
				Display.post(1, k, 0);
			}

			protected void keyRepeated(int k) {
				Display.post(1, k, 0);
			}

			protected void keyReleased(int k) {
				Display.post(2, k, 0);
			}

			protected void pointerPressed(int x, int y) {
				Display.post(3, x, y);
			}

			protected void pointerReleased(int x, int y) {
				Display.post(4, x, y);
			}

			protected void pointerDragged(int x, int y) {
				Display.post(5, x, y);
			}

			protected void showNotify() {
				Display.post(6, 0, 0);
			}

			protected void hideNotify() {
				Display.post(7, 0, 0);
			}

			protected void sizeChanged(int w, int h) {
				Display.post(8, w, h);
			}
		};
		canvas.setFullScreenMode(true);
	}

	public int getDisplayWidth() {
		return canvas.getWidth();
	}

	public int getDisplayHeight() {
		return canvas.getHeight();
	}

	public Canvas canvas() {
		return canvas;
	}

	public Graphics buffer() {
		if (back == null || back.getWidth() != getDisplayWidth() || back.getHeight() != getDisplayHeight()) {
			back = Image.createImage(getDisplayWidth(), getDisplayHeight());
		}
		return back.getGraphics();
	}

	public void flush() {
		canvas.repaint();
	}

	public void systemEvent(int type, int w, int h) {
		if (type == 6) {
			showNotify();
		} else if (type == 7) {
			hideNotify();
		} else {
			sizeChanged(w, h);
		}
	}

	/** The canvas was shown. */
	protected void showNotify() {
		repaintCurrent();
	}

	/** The canvas was hidden. */
	protected void hideNotify() {
	}

	/** The canvas size changed; the current form is laid out again when painted. */
	protected void sizeChanged(int w, int h) {
		repaintCurrent();
	}

	private static void repaintCurrent() {
		Form f = Display.getInstance().getCurrent();
		if (f != null) {
			f.repaint();
		}
	}
}
