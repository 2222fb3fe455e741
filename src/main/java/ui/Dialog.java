package ui;

import com.sun.lwuit.Command;

import game.Midlet;

public final class Dialog extends com.sun.lwuit.Dialog {
	
	/** Shows a modal dialog with the given commands; the timeout argument is ignored.
	 */
	public static Command showDialog( final String title, final String text, final Command defaultCommand, Command[] cmds, int dialogType, final long timeout ) {
		// A zero 'e' level forces the dialog type argument to 0, whatever value the caller
		// passed.
		if(Midlet.getLevel('e')==0 ){ // sound is off
			dialogType=0;
		}
			return show(title, text, cmds, dialogType, defaultCommand, 0L);
		}
	
} // class
