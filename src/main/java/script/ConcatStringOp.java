package script;

import app.util.ComponentDelegate;

import game.GameScreen;

final class ConcatStringOp implements ComponentDelegate {
	public final boolean executeCommand() {
		final String string = GameScreen.renderer.loadString(GameScreen.renderer.pop());
		final String string2 = GameScreen.renderer.loadString(GameScreen.renderer.pop());
		// The earlier-pushed string comes first: pushing "a" then "b" stores "ab", and its index
		// is pushed.
		GameScreen.renderer.pushInt(GameScreen.renderer.storeString(new StringBuffer().append(string2).append(string).toString()));
		return true;
	}

}
