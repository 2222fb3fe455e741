/* Stand-in for LWUIT (not the library): a component style. */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Font;

/** Colours, font, margins, border and background transparency of one component, from the theme. */
public class Style {
	public int fg, bg, selFg, selBg, transparency;
	public Font font;
	public Border border;
	final int[] margin = new int[4];

	Style() {
	}

	/** Margin of a side: 0 top, 1 left, 2 bottom, 3 right. */
	public int getMargin(int side) {
		return margin[side];
	}

	/** Sets the border (null: none). */
	public void setBorder(Border border) {
		this.border = border;
	}

	/** Sets the background transparency (0 not drawn, else filled). */
	public void setBgTransparency(int transparency, boolean override) {
		this.transparency = transparency;
	}
}
