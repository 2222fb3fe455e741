/*
 * Fixed user-facing strings: a warning after an unexpected shutdown, and the feedback hint, which
 * embeds the fire key's name as it stands when this class is initialised.
 */
package ui;

import app.util.KeyState;

public final class Messages {
	
	public static final String shutdownMessage = "The previous shutdown was unexpected. Progress made during the last session may have been lost.\n\n" 
		+ "Did you accidentally hit the device's END CALL key?\n\n"
		+ "To avoid possible data loss in the future, choose "
		+"Exit".toUpperCase()
		+" from the main menu when finished playing.";	
	
	public static final String feedbackHint = "Please read main MENU \u00BB "
		+"Help".toUpperCase()
		+" \u00BB "+"FAQ".toUpperCase()
		+" before sending feedback. Press '"
		+KeyState.getKeyName(0)
		+"' to begin editing.";	
	
} // class
