/* Stand-in for LWUIT (not the library): the focus listener. */
package com.sun.lwuit.events;

import com.sun.lwuit.Component;

/** Focus listener. */
public interface FocusListener {
	/** cmp gained the focus. */
	void focusGained(Component cmp);

	/** cmp lost the focus. */
	void focusLost(Component cmp);
}
