/* Stand-in for LWUIT (not the library): the MIDP implementation, under the name the game's code uses. */
package com.sun.lwuit.a.a;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import com.sun.lwuit.Display;
import com.sun.lwuit.Form;

/**
 * Owns the full-screen GameCanvas. The canvas queues key, pointer, show, hide and size events
 * for LWUIT's event thread (the MIDP event thread only queues them) and shows the back buffer
 * that the event thread paints the current form into. Game key states stay with the GameCanvas
 * (getKeyStates), which MicroEmulator updates before handing the key on.
 */
public class a_2 extends com.sun.lwuit.a.a_2 {
	/** The canvas. */
	protected GameCanvas a_9;

	private Image back;

	protected a_2() {
		a_9 = new GameCanvas(false) {
			public void paint(Graphics g) {
				synchronized (a_2.this) {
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
		a_9.setFullScreenMode(true);
	}

	public int a() {
		return a_9.getWidth();
	}

	public int b() {
		return a_9.getHeight();
	}

	public Canvas canvas() {
		return a_9;
	}

	public Graphics buffer() {
		if (back == null || back.getWidth() != a() || back.getHeight() != b()) {
			back = Image.createImage(a(), b());
		}
		return back.getGraphics();
	}

	public void flush() {
		a_9.repaint();
	}

	public void systemEvent(int type, int w, int h) {
		if (type == 6) {
			f_2();
		} else if (type == 7) {
			e_4();
		} else {
			a(w, h);
		}
	}

	/** The canvas was shown. */
	protected void f_2() {
		repaintCurrent();
	}

	/** The canvas was hidden. */
	protected void e_4() {
	}

	/** The canvas size changed; the current form is laid out again when painted. */
	protected void a(int w, int h) {
		repaintCurrent();
	}

	private static void repaintCurrent() {
		Form f = Display.getInstance().getCurrent();
		if (f != null) {
			f.repaint();
		}
	}
}
