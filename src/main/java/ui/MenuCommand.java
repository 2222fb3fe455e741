/*
 * Menu command carrying the given label that, when triggered, calls Midlet.instance.shutdown with
 * both flags false.
 */
package ui;

import com.sun.lwuit.Command;
import com.sun.lwuit.events.ActionEvent;

import game.Midlet;

final class MenuCommand extends Command {
	MenuCommand(final MainMenu menu, final String name) {
		super(name);
	}

	public final void actionPerformed(final ActionEvent ev) {
		Midlet.instance.shutdown(false, false);
	}
}
