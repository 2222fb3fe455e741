/* Stand-in for LWUIT (not the library): the action listener. */
package com.sun.lwuit.events;

/** Action listener. */
public interface ActionListener {
	void actionPerformed(ActionEvent evt);
}
