/* Stand-in for LWUIT (not the library): the action event, under the name the game's code uses. */
package com.sun.lwuit.b;

import com.sun.lwuit.events.ActionEvent;

/** Action event; a_4 is its source (the button or the command). */
public class b_2 extends ActionEvent {
	public final Object a_4;

	public b_2(Object source) {
		a_4 = source;
	}
}
