/*
 * Pops a string index and stores that string in Prompt.result.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;

import ui.Prompt;

final class SetCaptionOp implements ComponentDelegate {
	public final boolean executeCommand() {
		Prompt.result = GameScreen.interpreter.loadString(GameScreen.interpreter.pop());
		return true;
	}

}
