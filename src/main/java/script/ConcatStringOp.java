/*
 * Pops two string indices and pushes the index of their joined string; the top one goes last, so
 * pushing "ab" then "cd" yields "abcd".
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;

final class ConcatStringOp implements ComponentDelegate {
	public final boolean executeCommand() {
		final String tail = GameScreen.interpreter.loadString(GameScreen.interpreter.pop());
		final String head = GameScreen.interpreter.loadString(GameScreen.interpreter.pop());
		GameScreen.interpreter.pushInt(GameScreen.interpreter.storeString(new StringBuffer().append(head).append(tail).toString()));
		return true;
	}

}
