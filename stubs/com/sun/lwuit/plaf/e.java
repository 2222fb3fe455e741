/* Stand-in for LWUIT (not the library): a component style, under the name the game's code uses. */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Font;

/** Colours, font, margins, border and background transparency of one component, from the theme. */
public class e {
	public int fg, bg, selFg, selBg, transparency;
	public Font font;
	public b_2 border;
	final int[] margin = new int[4];

	e() {
	}

	/** Margin of a side: 0 top, 1 left, 2 bottom, 3 right. */
	public int b_3(int side) {
		return margin[side];
	}

	/** Sets the border (null: none). */
	public void a(b_2 border) {
		this.border = border;
	}

	/** Sets the background transparency (0 not drawn, else filled). */
	public void a(int transparency, boolean override) {
		this.transparency = transparency;
	}
}
