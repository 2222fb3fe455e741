/* Stand-in for LWUIT (not the library): the layout base, under the name the game's code uses. */
package com.sun.lwuit.e;

import com.sun.lwuit.Container;

/** Layout manager. */
public abstract class b_2 {
	/** Places the container's components (positions relative to the container). */
	public abstract void a_4(Container container);

	/** Preferred size of the container. */
	public abstract com.sun.lwuit.c.b_2 a(Container container);
}
