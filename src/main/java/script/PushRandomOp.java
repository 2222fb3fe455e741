package script;

import app.util.ComponentDelegate;
import app.util.KeyState;

import game.GameScreen;

final class PushRandomOp implements ComponentDelegate {
	public final boolean executeCommand() {
		// Pushes the index of the stored key name for the popped code.
		GameScreen.renderer.pushInt(GameScreen.renderer.storeString(KeyState.getKeyName(GameScreen.renderer.pop())));
		return true;
	}

}
