/* Stand-in for LWUIT (not the library): a command shown on a soft key or in a dialog. */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;

/** A command. Both actionPerformed forms run: the b_2 one hands on to the ActionEvent one unless overridden. */
public class Command {
	final String name;

	public Command(String name) {
		this.name = name;
	}

	public void actionPerformed(ActionEvent evt) {
	}

	public void actionPerformed(com.sun.lwuit.b.b_2 evt) {
		actionPerformed((ActionEvent) evt);
	}
}
