package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.SaveData;

final class GetPropertyOp implements ComponentDelegate {
	public final boolean executeCommand() {
		// Pops a property id and pushes the int that getStat returns for it.
		GameScreen.interpreter.pushInt(SaveData.state.getStat(GameScreen.interpreter.pop()));
		return true;
	}

}
