package ui;

import com.sun.lwuit.Command;

/**
 * Shared command instances. Dialog results are compared by identity against these fields, so each
 * option array must hold these same objects, not new ones with equal labels.
 */
public final class Commands {

	/** OK command. */
	public static Command okCommand = new Command("OK");
	/** Cancel command. */
	public static Command cancelCommand = new Command("Cancel");
	
	/** Discard command. */
	private static Command discardCommand = new Command("Discard");
	
	/** FAQ command. */
	public static Command faqCommand = new Command("FAQ");
	/** Contact command. */
	public static Command contactCommand = new Command("Contact");
	/** Save command. */
	public static Command saveCommand = new Command("Save");
	/** Retry command. */
	public static Command retryCommand = new Command("Retry");
	/** Reset command. */
	public static Command resetCommand = new Command("Reset");
	/** Update command. */
	private static Command updateCommand = new Command("Update");
	
	/** Command options used for the update dialog. */
	public static Command[] updateOptions = {
		updateCommand
	};	
	
	/** Command options used for info dialogs. */
	public static Command[] okOptions = {
		okCommand
	};
	
	/** Command options used for yes/no dialogs. */
	public static Command[] okCancelOptions = {
		okCommand, cancelCommand
	};
	
	/** Command options used for edit dialogs. */
	public static Command[] saveDiscardOptions = {
		saveCommand, discardCommand 
	};
	
	/** Retry or cancel. */
	public static Command[] retryCancelOptions = {
		retryCommand, cancelCommand
	};
	
	/** Reset or cancel for reset. */
	public static Command[] resetCancelOptions = {
		resetCommand, cancelCommand
	};
	
	/** FAQ or OK for help */
	public static Command[] faqOkOptions = {
		faqCommand, okCommand
	};	
	
	/**
	 * Contact or OK for about
	 */
	public static Command[] contactOkOptions = {
		contactCommand, okCommand
	};	
	
} // class
