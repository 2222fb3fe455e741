/*
 * Holds the body text of the About dialog opened from the main menu.
 */
package ui;

public final class AboutText {

	public static String text;
	
}
