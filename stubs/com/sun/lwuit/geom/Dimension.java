/* Stand-in for LWUIT (not the library): a dimension. */
package com.sun.lwuit.geom;

/** A width and a height. */
public class Dimension {
	private final int width, height;

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
