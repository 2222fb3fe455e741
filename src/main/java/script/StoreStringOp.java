/*
 * Pops a key string index, then a value string index, and puts the value under that key in the
 * saved dict.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.SaveData;

final class StoreStringOp implements ComponentDelegate {
	public final boolean executeCommand() {
		SaveData.state.dict.put(GameScreen.interpreter.loadString(GameScreen.interpreter.pop()), GameScreen.interpreter.loadString(GameScreen.interpreter.pop()));
		return true;
	}

}
