/*
 * Pops a key's string index, looks the key up in the saved dict and pushes a string index for its
 * value, or for an empty string when the key is absent.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.SaveData;

final class GetStoredIntOp implements ComponentDelegate {
	public final boolean executeCommand() {
		final String value = (String) SaveData.state.dict.get(GameScreen.interpreter.loadString(GameScreen.interpreter.pop()));
		int index;
		if (value != null) {
			index = GameScreen.interpreter.storeString(value);
		} else {
			index = GameScreen.interpreter.storeString("");
		}
		GameScreen.interpreter.pushInt(index);
		return true;
	}

}
