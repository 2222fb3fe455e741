/* Stand-in for LWUIT (not the library): the display and LWUIT's event thread. */
package com.sun.lwuit;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import com.sun.lwuit.impl.ImplementationFactory;
import com.sun.lwuit.impl.LWUITImplementation;

/**
 * Shows the current form on the implementation's MIDP canvas. Key, pointer and canvas events
 * are queued by the canvas and handled on LWUIT's own event thread, which also animates the
 * registered components (about every 50 ms) and paints the current form when asked. A key
 * release is handled only when its press went to the same form.
 */
public final class Display {
	private static Display instance;
	LWUITImplementation impl;
	javax.microedition.lcdui.Display lcd;
	private volatile Form current;
	private final Vector queue = new Vector();
	private boolean dirty, pointerDown;
	boolean dragged;
	private int downKey;
	private long lastAnimation;
	private Thread thread;

	/** Takes the implementation from the registered factory, shows its canvas and starts the event thread. */
	public static void init(MIDlet midlet) {
		final Display d = new Display();
		d.impl = ImplementationFactory.getInstance().createImplementation();
		d.lcd = javax.microedition.lcdui.Display.getDisplay(midlet);
		instance = d;
		d.lcd.setCurrent(d.impl.canvas());
		d.thread = new Thread() {
			public void run() {
				for (;;) {
					d.step();
				}
			}
		};
		d.thread.setDaemon(true);
		d.thread.start();
	}

	public static Display getInstance() {
		return instance;
	}

	/** The shown form (or dialog). */
	public Form getCurrent() {
		return current;
	}

	/** The MIDP game action of a key code, 0 if none. */
	public int getGameAction(int keyCode) {
		try {
			return impl.canvas().getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/** Queues a canvas event (1 key pressed, 2 key released, 3/4/5 pointer pressed/released/dragged, 6 shown, 7 hidden, 8 size changed). */
	public static void post(int type, int a, int b) {
		Display d = instance;
		if (d != null) {
			synchronized (d.queue) {
				d.queue.addElement(new int[] { type, a, b });
				d.queue.notify();
			}
		}
	}

	void setCurrent(Form f) {
		current = f;
		downKey = 0;
		pointerDown = false;
		repaint();
	}

	void repaint() {
		synchronized (queue) {
			dirty = true;
			queue.notify();
		}
	}

	/** Waits until the dialog is closed, running the event loop when called on the event thread. */
	void waitFor(Dialog d) {
		if (Thread.currentThread() == thread) {
			while (!d.closed) {
				step();
			}
		} else {
			synchronized (d) {
				while (!d.closed) {
					try {
						d.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/** One pass of the event loop: one event, animations, painting. */
	private void step() {
		int[] ev = null;
		boolean paint;
		synchronized (queue) {
			if (queue.isEmpty() && !dirty) {
				try {
					queue.wait(50);
				} catch (InterruptedException e) {
				}
			}
			if (!queue.isEmpty()) {
				ev = (int[]) queue.elementAt(0);
				queue.removeElementAt(0);
			}
		}
		try {
			if (ev != null) {
				dispatch(ev);
			}
			Form f = current;
			long now = System.currentTimeMillis();
			if (f != null && now - lastAnimation >= 50) {
				lastAnimation = now;
				if (f.animateAll()) {
					repaint();
				}
			}
			synchronized (queue) {
				paint = dirty;
				dirty = false;
			}
			f = current;
			if (paint && f != null) {
				synchronized (impl) {
					f.layout(impl.getDisplayWidth(), impl.getDisplayHeight());
					f.paint(new Graphics(impl.buffer()));
				}
				impl.flush();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void dispatch(int[] ev) {
		Form f = current;
		int type = ev[0];
		if (type >= 6) {
			impl.systemEvent(type, ev[1], ev[2]);
		} else if (f == null) {
			return;
		} else if (type == 1) {
			downKey = ev[1];
			f.key(ev[1], false);
		} else if (type == 2) {
			if (downKey == ev[1]) {
				downKey = 0;
				f.key(ev[1], true);
			}
		} else if (type == 3) {
			pointerDown = true;
			dragged = false;
		} else if (type == 5) {
			dragged = true;
		} else if (pointerDown) {
			pointerDown = false;
			f.pointer(ev[1], ev[2]);
		}
	}
}
