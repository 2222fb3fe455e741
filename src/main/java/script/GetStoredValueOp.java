package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.SaveData;

final class GetStoredValueOp implements ComponentDelegate {
	public final boolean executeCommand() {
		final String string = (String) SaveData.state.dict.get(GameScreen.renderer.loadString(GameScreen.renderer.pop()));
		// A missing key pushes 0; a stored value that is not numeric makes parseInt throw.
		if (string != null) {
			GameScreen.renderer.pushInt(Integer.parseInt(string));
		} else {
			GameScreen.renderer.pushInt(0);
		}
		return true;
	}

}
