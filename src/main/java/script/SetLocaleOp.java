/*
 * Pops two string indices: the top string becomes UpdateChecker.pendingVersion, the one below it
 * Midlet.lastMessage.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

import ui.UpdateChecker;

final class SetLocaleOp implements ComponentDelegate {
	public final boolean executeCommand() {
		UpdateChecker.pendingVersion = GameScreen.interpreter.loadString(GameScreen.interpreter.pop());
		Midlet.lastMessage = GameScreen.interpreter.loadString(GameScreen.interpreter.pop());
		return true;
	}

}
