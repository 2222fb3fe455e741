/*
 * Pops a string index and pushes the string parsed as an int; non-numeric text throws.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;

final class ParseIntOp implements ComponentDelegate {
	public final boolean executeCommand() {
		GameScreen.interpreter.pushInt(Integer.parseInt(GameScreen.interpreter.loadString(GameScreen.interpreter.pop())));
		return true;
	}

}
