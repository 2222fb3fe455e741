/*
 * Pops a key's string index and pushes the saved dict value parsed as an int, or 0 when absent; a
 * non-numeric value makes parseInt throw.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.SaveData;

final class GetStoredValueOp implements ComponentDelegate {
	public final boolean executeCommand() {
		final String value = (String) SaveData.state.dict.get(GameScreen.interpreter.loadString(GameScreen.interpreter.pop()));
		if (value != null) {
			GameScreen.interpreter.pushInt(Integer.parseInt(value));
		} else {
			GameScreen.interpreter.pushInt(0);
		}
		return true;
	}

}
