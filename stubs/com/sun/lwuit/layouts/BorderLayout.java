/* Stand-in for LWUIT (not the library): the border layout. */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

/** Border layout: "North" on top, "South" at the bottom, any other component fills the rest. */
public class BorderLayout extends Layout {
	public void layoutContainer(Container container) {
		int left = container.getStyle().getMargin(1), w = container.getLayoutWidth();
		int top = container.getStyle().getMargin(0), bottom = container.getHeight() - container.getStyle().getMargin(2);
		Component center = null;
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component c = container.getComponentAt(i);
			int h = c.getPreferredSize().getHeight();
			if ("North".equals(c.constraint)) {
				place(c, left, top, w, h);
				top += h;
			} else if ("South".equals(c.constraint)) {
				bottom -= h;
				place(c, left, bottom, w, h);
			} else {
				// Only North and South are placed by side here; East, West and any other
				// constraint become the centre, the last one winning, while LWUIT places East and
				// West at the sides.
				center = c;
			}
		}
		if (center != null) {
			place(center, left, top, w, bottom - top);
		}
	}

	private static void place(Component c, int x, int y, int w, int h) {
		c.setX(x);
		c.setY(y);
		c.setSize(new Dimension(w, h));
	}

	public Dimension getPreferredSize(Container container) {
		int w = 0, h = 0;
		for (int i = 0; i < container.getComponentCount(); i++) {
			Dimension d = container.getComponentAt(i).getPreferredSize();
			w = Math.max(w, d.getWidth());
			h += d.getHeight();
		}
		return new Dimension(w, h);
	}
}
