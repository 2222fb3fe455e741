/*
 * Holds the help body that the main menu rebuilds from current key names.
 */
package ui;

final public class HelpText {
	static String  text;
}
