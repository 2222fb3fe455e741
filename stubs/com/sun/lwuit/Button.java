/* Stand-in for LWUIT (not the library): a push button. */
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

/** A focusable label; FIRE or a tap runs its action listeners with itself as the source. */
public class Button extends Label {
	private final Vector listeners = new Vector();

	public Button() {
		this("");
	}

	public Button(String text) {
		super("Button", text);
		focusable = true;
	}

	public void addActionListener(ActionListener l) {
		listeners.addElement(l);
	}

	public void keyReleased(int keyCode) {
		if (Display.getInstance().getGameAction(keyCode) == javax.microedition.lcdui.Canvas.FIRE) {
			fire();
		}
	}

	public void pointerReleased(int x, int y) {
		if (!isDragActivated()) {
			fire();
		}
	}

	private void fire() {
		ActionEvent evt = new ActionEvent(this);
		for (int i = 0; i < listeners.size(); i++) {
			((ActionListener) listeners.elementAt(i)).actionPerformed(evt);
		}
	}
}
