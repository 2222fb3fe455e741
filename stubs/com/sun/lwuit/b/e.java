/* Stand-in for LWUIT (not the library): the focus listener, under the name the game's code uses. */
package com.sun.lwuit.b;

import com.sun.lwuit.Component;

/** Focus listener. */
public interface e {
	/** cmp gained the focus. */
	void a(Component cmp);

	/** cmp lost the focus. */
	void b(Component cmp);
}
