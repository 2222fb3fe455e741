/* Stand-in for LWUIT (not the library): the action listener, under the name the game's code uses. */
package com.sun.lwuit.b;

/** Action listener. */
public interface c {
	void actionPerformed(b_2 evt);
}
