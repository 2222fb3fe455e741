/* Stand-in for LWUIT (not the library): the border layout, under the name the game's code uses. */
package com.sun.lwuit.e;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;

/** Border layout: "North" on top, "South" at the bottom, any other component fills the rest. */
public class e extends b_2 {
	public void a_4(Container container) {
		int left = container.getStyle().b_3(1), w = container.getLayoutWidth();
		int top = container.getStyle().b_3(0), bottom = container.getHeight() - container.getStyle().b_3(2);
		Component center = null;
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component c = container.getComponentAt(i);
			int h = c.getPreferredSize().b;
			if ("North".equals(c.constraint)) {
				place(c, left, top, w, h);
				top += h;
			} else if ("South".equals(c.constraint)) {
				bottom -= h;
				place(c, left, bottom, w, h);
			} else {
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
		c.setSize(new com.sun.lwuit.c.b_2(w, h));
	}

	public com.sun.lwuit.c.b_2 a(Container container) {
		int w = 0, h = 0;
		for (int i = 0; i < container.getComponentCount(); i++) {
			com.sun.lwuit.c.b_2 d = container.getComponentAt(i).getPreferredSize();
			w = Math.max(w, d.a);
			h += d.b;
		}
		return new com.sun.lwuit.c.b_2(w, h);
	}
}
