package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.SaveData;

final class GetStoredIntOp implements ComponentDelegate {
	public final boolean executeCommand() {
		final String string = (String) SaveData.state.dict.get(GameScreen.interpreter.loadString(GameScreen.interpreter.pop()));
		int storeString;
		// A missing key stores an empty string, so the op always pushes a string index.
		if (string != null) {
			storeString = GameScreen.interpreter.storeString(string);
		} else {
			storeString = GameScreen.interpreter.storeString("");
		}
		GameScreen.interpreter.pushInt(storeString);
		return true;
	}

}
