/*
 * Logs a saving message and raises GameScreen.saving, leaving the stack untouched.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.MessageLog;

final class SaveProgressOp implements ComponentDelegate {
	public final boolean executeCommand() {
		MessageLog.addMessage("Saving progress...");
		GameScreen.saving = true;
		return true;
	}

}
