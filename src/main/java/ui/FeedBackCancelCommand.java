package ui;

import com.sun.lwuit.Command;

import game.GameScreen;

final class FeedBackCancelCommand extends Command {

	FeedBackCancelCommand( FeedBack form, String title) {
		super(title);
	}

	public final void actionPerformed(final com.sun.lwuit.b.b_2 evt){
		
//reset form
		FeedBack.editor.setText(null);
		// Cancel drops the typed text and always returns to the main menu.
		GameScreen.showForm(true,MainMenu.getInstance());
		
	}

}
