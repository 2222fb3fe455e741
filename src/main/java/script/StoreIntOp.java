package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.SaveData;

final class StoreIntOp implements ComponentDelegate {
	public final boolean executeCommand() {
		// Key index on top, then the int, which is stored as decimal text.
		SaveData.state.dict.put(GameScreen.renderer.loadString(GameScreen.renderer.pop()), Integer.toString(GameScreen.renderer.pop()));
		return true;
	}

}
