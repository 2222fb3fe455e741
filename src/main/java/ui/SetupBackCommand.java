package ui;

import com.sun.lwuit.Command;

import game.GameScreen;

final class SetupBackCommand extends Command {
	
	SetupBackCommand( Setup form, String title ) {
		
		super( title );
		
	}
	
	/**
	 * Back from Setup always shows the main menu.
	 */
	public final void actionPerformed(final com.sun.lwuit.b.b_2 evt) {
		
		GameScreen.showForm(true,MainMenu.getInstance());
		
	}
	
}
