/* Stand-in for LWUIT (not the library): a border. */
package com.sun.lwuit.plaf;

/** A one-pixel line border of the given colour (the focused colour replaces it on focus). */
public class Border {
	public final int color;

	Border(int color) {
		this.color = color;
	}
}
