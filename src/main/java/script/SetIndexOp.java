/*
 * Pops one int and stores it unchanged as Prompt.optionType.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;

import ui.Prompt;

final class SetIndexOp implements ComponentDelegate {
	public final boolean executeCommand() {
		Prompt.optionType = GameScreen.interpreter.pop();
		return true;
	}

}
