/* Stand-in for LWUIT (not the library): a command shown on a soft key or in a dialog. */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;

/** A command. */
public class Command {
	final String name;

	public Command(String name) {
		this.name = name;
	}

	public void actionPerformed(ActionEvent evt) {
	}
}
