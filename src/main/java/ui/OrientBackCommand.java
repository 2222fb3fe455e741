package ui;

import com.sun.lwuit.Command;

import game.GameScreen;

final class OrientBackCommand extends Command {

	OrientBackCommand( Orient form, String title ) {

		super( title );

	}

	/**
	 * Back from Orient always returns to the Setup form.
	 */
	public final void actionPerformed(com.sun.lwuit.b.b_2 evt){
		
		GameScreen.showForm(true,Setup.getInstance());
		
	}

}
