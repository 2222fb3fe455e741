package script;

import app.util.ComponentDelegate;

import game.GameScreen;

final class ReplaceCharOp implements ComponentDelegate {
	public final boolean executeCommand() {
		final char c = (char) GameScreen.interpreter.pop();
		final char c2 = (char) GameScreen.interpreter.pop();
		// Every occurrence of the top char becomes the next char; the string index comes third.
		GameScreen.interpreter.pushInt(GameScreen.interpreter.storeString(GameScreen.interpreter.loadString(GameScreen.interpreter.pop()).replace(c, c2)));
		return true;
	}

}
