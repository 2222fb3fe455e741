/* Stand-in for LWUIT (not the library): a full-screen form. */
package com.sun.lwuit;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

/**
 * A screen: background image (or fill), title, components, and a soft-key bar with its
 * commands (SOFT1: the first command that is not the back command; SOFT2: the back command,
 * else the next command). Up/down move the focus, other keys go to the focused component.
 */
public class Form extends Container {
	private String title;
	private Image bgImage;
	private final Vector commands = new Vector();
	private Command back;
	private Component focused;
	private final Vector animated = new Vector();
	private boolean initialized;
	private int barHeight;
	Style titleStyle, barStyle;
	static final int TL = javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT;

	public Form() {
		this("Form");
	}

	Form(String id) {
		super(id);
	}

	/** Makes this the current form (from any thread); it is laid out and painted on the event thread. */
	public void show() {
		if (!initialized) {
			initialized = true;
			initAll();
		}
		if (focused == null) {
			Vector v = new Vector();
			focusables(v);
			if (!v.isEmpty()) {
				setFocused((Component) v.elementAt(0));
			}
		}
		Display.getInstance().setCurrent(this);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBgImage(Image img) {
		bgImage = img;
	}

	public void addCommand(Command c) {
		commands.addElement(c);
	}

	public void setBackCommand(Command c) {
		back = c;
	}

	public Command getBackCommand() {
		return back;
	}

	/** Gives c the focus (without telling the focus listeners). */
	public void setFocused(Component c) {
		if (focused != null) {
			focused.focus = false;
		}
		focused = c;
		c.focus = true;
	}

	/** The event thread calls c.animate() about every 50 ms while this form is shown. */
	public void registerAnimated(Component c) {
		animated.addElement(c);
	}

	boolean animateAll() {
		boolean changed = false;
		for (int i = 0; i < animated.size(); i++) {
			changed |= ((Component) animated.elementAt(i)).animate();
		}
		return changed;
	}

	private Command softCommand(boolean left) {
		Command other = null;
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c != back) {
				if (left) {
					return c;
				}
				if (other != null) {
					return c;
				}
				other = c;
			}
		}
		return left ? null : back;
	}

	/** Lays the form out on a w x h screen. */
	void layout(int w, int h) {
		if (titleStyle == null) {
			titleStyle = UIManager.getInstance().getComponentStyle("Title");
			barStyle = UIManager.getInstance().getComponentStyle("SoftButton");
		}
		x = 0;
		y = title == null ? 0 : titleStyle.font.getHeight() + 2 * PAD;
		barHeight = softCommand(true) == null && softCommand(false) == null ? 0 : barStyle.font.getHeight() + 2 * PAD;
		width = w;
		height = h - y - barHeight;
		layoutContainer();
	}

	public void paint(Graphics g) {
		javax.microedition.lcdui.Graphics lg = g.g;
		int h = y + height + barHeight;
		if (bgImage != null) {
			lg.drawImage(bgImage.img, 0, 0, TL);
		} else {
			lg.setColor(getStyle().bg);
			lg.fillRect(0, 0, width, h);
		}
		if (title != null) {
			bar(lg, titleStyle, 0, 0, width, y);
			lg.drawString(title, width / 2, PAD, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.HCENTER);
		}
		super.paint(g);
		if (barHeight > 0) {
			Command l = softCommand(true), r = softCommand(false);
			bar(lg, barStyle, 0, h - barHeight, width, barHeight);
			if (l != null) {
				lg.drawString(l.name, PAD, h - barHeight + PAD, TL);
			}
			if (r != null) {
				lg.drawString(r.name, width - PAD, h - barHeight + PAD, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.RIGHT);
			}
		}
	}

	/** Fills a bar with the style's background and readies its text colour and font. */
	static void bar(javax.microedition.lcdui.Graphics lg, Style s, int left, int top, int w, int h) {
		lg.setColor(s.bg);
		lg.fillRect(left, top, w, h);
		lg.setColor(s.fg);
		lg.setFont(s.font.f);
	}

	/** A key pressed (release false) or released on this form; runs on the event thread. */
	void key(int keyCode, boolean release) {
		int action = Display.getInstance().getGameAction(keyCode);
		if (keyCode == -6 || keyCode == -7) {
			Command c = softCommand(keyCode == -6);
			if (release && c != null) {
				c.actionPerformed(new ActionEvent(c));
			}
		} else if (action == Canvas.UP || action == Canvas.DOWN) {
			if (!release) {
				Vector v = new Vector();
				focusables(v);
				int n = v.size(), i = v.indexOf(focused);
				if (n > 0) {
					focus((Component) v.elementAt(i < 0 ? 0 : (i + (action == Canvas.DOWN ? 1 : n - 1)) % n));
				}
			}
		} else if (focused != null) {
			if (release) {
				focused.keyReleased(keyCode);
			} else {
				focused.keyPressed(keyCode);
			}
		}
	}

	/** Moves the focus to c, telling the focus listeners (lost, then gained). */
	private void focus(Component c) {
		Component old = focused;
		if (c != old) {
			setFocused(c);
			if (old != null) {
				old.fireFocus(false);
			}
			c.fireFocus(true);
			repaint();
		}
	}

	/** A pointer released at screen position (px, py); runs on the event thread. */
	void pointer(int px, int py) {
		if (barHeight > 0 && py >= y + height) {
			key(px < width / 2 ? -6 : -7, true);
			return;
		}
		Component c = componentAt(px - x, py - y);
		if (c != null && c.focusable) {
			focus(c);
			c.pointerReleased(px, py);
		}
	}
}
