/* Stand-in for LWUIT (not the library): a border, under the name the game's code uses. */
package com.sun.lwuit.plaf;

/** A one-pixel line border of the given colour (the focused colour replaces it on focus). */
public class b_2 {
	public final int color;

	b_2(int color) {
		this.color = color;
	}
}
