package script;

import app.util.ComponentDelegate;

import game.GameScreen;

final class ParseIntOp implements ComponentDelegate {
	public final boolean executeCommand() {
		// Integer.parseInt throws on non-numeric or untrimmed text, and nothing is pushed then.
		GameScreen.renderer.pushInt(Integer.parseInt(GameScreen.renderer.loadString(GameScreen.renderer.pop())));
		return true;
	}

}
