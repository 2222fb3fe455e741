/* Stand-in for LWUIT (not the library): an action event. */
package com.sun.lwuit.events;

/** Action event; its source is the button or the command. */
public class ActionEvent {
	private final Object source;

	public ActionEvent(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
