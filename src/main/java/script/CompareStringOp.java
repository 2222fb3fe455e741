/*
 * Pops two string indices, logs both strings, and pushes compareTo of the top string against the
 * next one, so "a" on top of "b" pushes -1.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;

final class CompareStringOp implements ComponentDelegate {
	public final boolean executeCommand() {
		final String left = GameScreen.interpreter.loadString(GameScreen.interpreter.pop());
		final String right = GameScreen.interpreter.loadString(GameScreen.interpreter.pop());
		System.out.println(new StringBuffer().append("StrCmp: {").append(left).append("} and {").append(right).append("}").toString());
		GameScreen.interpreter.pushInt(left.compareTo(right));
		return true;
	}

}
