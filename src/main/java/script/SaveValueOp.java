package script;

import app.util.ComponentDelegate;

import game.GameScreen;

final class SaveValueOp implements ComponentDelegate {
	public final boolean executeCommand() {
		// Overwrites frameCounter with the popped value; PushSavedValueOp reads it back.
		GameScreen.frameCounter = GameScreen.interpreter.pop();
		return true;
	}

}
