/*
 * Pops the char to replace, then its replacement, then a string index, and pushes the index of
 * that string with every such char replaced.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;

final class ReplaceCharOp implements ComponentDelegate {
	public final boolean executeCommand() {
		final char oldChar = (char) GameScreen.interpreter.pop();
		final char newChar = (char) GameScreen.interpreter.pop();
		GameScreen.interpreter.pushInt(GameScreen.interpreter.storeString(GameScreen.interpreter.loadString(GameScreen.interpreter.pop()).replace(oldChar, newChar)));
		return true;
	}

}
