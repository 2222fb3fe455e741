package script;

import app.util.ComponentDelegate;

import game.GameScreen;

final class ReplaceCharOp implements ComponentDelegate {
	public final boolean executeCommand() {
		final char c = (char) GameScreen.renderer.pop();
		final char c2 = (char) GameScreen.renderer.pop();
		// Every occurrence of the top char becomes the next char; the string index comes third.
		GameScreen.renderer.pushInt(GameScreen.renderer.storeString(GameScreen.renderer.loadString(GameScreen.renderer.pop()).replace(c, c2)));
		return true;
	}

}
