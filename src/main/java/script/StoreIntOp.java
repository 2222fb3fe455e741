/*
 * Pops a key string index, then an int, and saves the int's decimal text under that key in the
 * saved dict.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.SaveData;

final class StoreIntOp implements ComponentDelegate {
	public final boolean executeCommand() {
		SaveData.state.dict.put(GameScreen.interpreter.loadString(GameScreen.interpreter.pop()), Integer.toString(GameScreen.interpreter.pop()));
		return true;
	}

}
