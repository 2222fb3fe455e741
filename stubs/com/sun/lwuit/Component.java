/* Stand-in for LWUIT (not the library): the component base. */
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

/**
 * A component: bounds relative to its parent, preferred size, style (from the UI manager's
 * theme, by the ID its class gives), focus and focus listeners.
 */
public class Component {
	/** Inner spacing between a component's edge and its text. */
	static final int PAD = 3;

	/** Layout constraint given to Container.addComponent (read by the border layout). */
	public Object constraint;

	final String id;
	int x, y, width, height;
	boolean focusable, focus;
	Container parent;
	private Dimension preferred;
	private Style style;
	private final Vector focusListeners = new Vector();

	Component(String id) {
		this.id = id;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setSize(Dimension d) {
		width = d.getWidth();
		height = d.getHeight();
	}

	/** The size set by setPreferredSize, else the size the content needs. */
	public Dimension getPreferredSize() {
		return preferred != null ? preferred : contentSize();
	}

	Dimension contentSize() {
		return new Dimension(0, 0);
	}

	public void setPreferredSize(Dimension d) {
		preferred = d;
	}

	public Style getStyle() {
		if (style == null) {
			style = UIManager.getInstance().getComponentStyle(id);
		}
		return style;
	}

	/** Draws the content (the background and border are drawn before, from the style). */
	public void paint(Graphics g) {
	}

	void paintBackground(Graphics g) {
		Style s = getStyle();
		if (s.transparency != 0) {
			g.g.setColor(focus ? s.selBg : s.bg);
			g.g.fillRect(x, y, width, height);
		}
		if (s.border != null) {
			g.g.setColor(focus ? s.selFg : s.border.color);
			g.g.drawRect(x, y, width - 1, height - 1);
		}
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerReleased(int x, int y) {
	}

	/** True when the pointer was dragged since it was pressed. */
	public boolean isDragActivated() {
		return Display.getInstance().dragged;
	}

	/** Called when the component's form is first shown. */
	protected void initComponent() {
	}

	/** Called about every 50 ms while registered with the shown form; true asks for a repaint. */
	public boolean animate() {
		return false;
	}

	public void addFocusListener(FocusListener l) {
		focusListeners.addElement(l);
	}

	void fireFocus(boolean gained) {
		for (int i = 0; i < focusListeners.size(); i++) {
			FocusListener l = (FocusListener) focusListeners.elementAt(i);
			if (gained) {
				l.focusGained(this);
			} else {
				l.focusLost(this);
			}
		}
	}

	/** Asks the event thread to paint the current form again. */
	public void repaint() {
		Display d = Display.getInstance();
		if (d != null) {
			d.repaint();
		}
	}
}
