/*
 * Pops a key code and pushes the index of a newly stored string holding KeyState.getKeyName for
 * it.
 */
package script;

import app.util.ComponentDelegate;
import app.util.KeyState;

import game.GameScreen;

final class PushRandomOp implements ComponentDelegate {
	public final boolean executeCommand() {
		GameScreen.interpreter.pushInt(GameScreen.interpreter.storeString(KeyState.getKeyName(GameScreen.interpreter.pop())));
		return true;
	}

}
