/*
 * Back command for the orientation form, returning the user to the setup form when triggered.
 */
package ui;

import com.sun.lwuit.Command;
import com.sun.lwuit.events.ActionEvent;

import game.GameScreen;

final class OrientBackCommand extends Command {

	OrientBackCommand( Orient form, String title ) {

		super( title );

	}

	public final void actionPerformed(ActionEvent evt){
		
		GameScreen.showForm(true,Setup.getInstance());
		
	}

}
