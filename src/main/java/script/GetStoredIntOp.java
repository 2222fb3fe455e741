package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.SaveData;

final class GetStoredIntOp implements ComponentDelegate {
	public final boolean executeCommand() {
		final String string = (String) SaveData.state.dict.get(GameScreen.renderer.loadString(GameScreen.renderer.pop()));
		int storeString;
		// A missing key stores an empty string, so the op always pushes a string index.
		if (string != null) {
			storeString = GameScreen.renderer.storeString(string);
		} else {
			storeString = GameScreen.renderer.storeString("");
		}
		GameScreen.renderer.pushInt(storeString);
		return true;
	}

}
