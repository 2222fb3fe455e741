/* Stand-in for LWUIT (not the library): the layout base. */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

/** Layout manager. */
public abstract class Layout {
	/** Places the container's components (positions relative to the container). */
	public abstract void layoutContainer(Container container);

	/** Preferred size of the container. */
	public abstract Dimension getPreferredSize(Container container);
}
