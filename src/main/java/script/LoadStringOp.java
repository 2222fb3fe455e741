/*
 * Pops a string index and passes that string, with surrounding whitespace trimmed, to
 * Midlet.redirect.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

final class LoadStringOp implements ComponentDelegate {
	public final boolean executeCommand() {
		final String url = GameScreen.interpreter.loadString(GameScreen.interpreter.pop());
		Midlet.redirect(url.trim());
		return true;
	}

}
