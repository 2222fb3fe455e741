/*
 * Cancels feedback by clearing the shared editor text and returning to the main menu form.
 */
package ui;

import com.sun.lwuit.Command;
import com.sun.lwuit.events.ActionEvent;

import game.GameScreen;

final class FeedBackCancelCommand extends Command {

	FeedBackCancelCommand( FeedBack form, String title) {
		super(title);
	}

	public final void actionPerformed(final ActionEvent evt){
		
//reset form
		FeedBack.editor.setText(null);
		GameScreen.showForm(true,MainMenu.getInstance());
		
	}

}
