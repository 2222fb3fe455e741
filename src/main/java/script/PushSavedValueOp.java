package script;

import app.util.ComponentDelegate;

import game.GameScreen;

final class PushSavedValueOp implements ComponentDelegate {
	public final boolean executeCommand() {
		// Pushes writeCount as it stands; SaveValueOp writes the same field.
		GameScreen.interpreter.pushInt(GameScreen.writeCount);
		return true;
	}

}
