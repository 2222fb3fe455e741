/* Stand-in for LWUIT (not the library): a dimension, under the name the game's code uses. */
package com.sun.lwuit.c;

/** Dimension: a the width, b the height. */
public class b_2 {
	public int a, b;

	public b_2(int width, int height) {
		a = width;
		b = height;
	}
}
