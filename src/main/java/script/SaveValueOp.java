package script;

import app.util.ComponentDelegate;

import game.GameScreen;

final class SaveValueOp implements ComponentDelegate {
	public final boolean executeCommand() {
		// Overwrites writeCount with the popped value; PushSavedValueOp reads it back.
		GameScreen.writeCount = GameScreen.interpreter.pop();
		return true;
	}

}
