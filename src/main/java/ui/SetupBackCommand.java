/*
 * Back command for the setup form, returning the user to the main menu when triggered.
 */
package ui;

import com.sun.lwuit.Command;
import com.sun.lwuit.events.ActionEvent;

import game.GameScreen;

final class SetupBackCommand extends Command {
	
	SetupBackCommand( Setup form, String title ) {
		
		super( title );
		
	}
	
	public final void actionPerformed(final ActionEvent evt) {
		
		GameScreen.showForm(true,MainMenu.getInstance());
		
	}
	
}
