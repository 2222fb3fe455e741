package ui;

import com.sun.lwuit.Command;

import game.GameScreen;
import game.MapLoader;
import game.Midlet;

public final class Prompt {
	
	public static String title=null;
	public static String message=null;
	public static int optionType;
	
	/** output value. */
	public static String result=null;
	public static Command[] options = null;
	public static String[] optionValues = null;
	
	/**
	 * fields must be set prior to calling show()
	 * 
	 * Shows the prompt if title and message are set, reports the chosen option value
	 * and then resets all fields.
	 */
	public static void show() {
		// With no title or message the call returns and the fields are kept.
		if(title==null || message==null)
			return; //nothing to show
		// Notify the user.
		if( MapLoader.updateBusy(false,false)){
			// While busy the fields are kept, so a later call can still show the prompt.
			return;
		}
		Midlet.resetTimer();
		final Command chosen = ui.Dialog.showDialog(title, message, null,options, optionType, 0);
		// optionValues is indexed like options. The chosen command must be in options, or the loop
		// throws.
		if(optionValues!=null && options!=Commands.okOptions){
			int i;
			for( i = 0; chosen != options[i]; i++) {
			}
			Prompt.result=optionValues[i];
		}
		if( Prompt.result != null ) {
			
			GameScreen.interpreter.interpret(Prompt.result +' ');
		}
		reset();
		Midlet.accumulatePlayTime();
		
	}
	
	/**
	 * Clears the prompt fields and restores default options.
	 */
	public static void reset() {
		Prompt.result=null;
		Prompt.message=null;
		Prompt.title=null;
		// Defaults are dialog type 2 with OK only.
		Prompt.optionType=2;
		Prompt.options=Commands.okOptions;
		Prompt.optionValues=null;
	}
	
	
}//class
