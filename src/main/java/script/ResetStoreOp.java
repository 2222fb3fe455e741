/*
 * Pushes SaveData.mapFile onto the screen stack before resetting the saved state and emptying its
 * dict.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.SaveData;

final class ResetStoreOp implements ComponentDelegate {
	public final boolean executeCommand() {
		GameScreen.screenStack.push(SaveData.mapFile);
		SaveData.state.reset();
		SaveData.state.dict.clear();
		return true;
	}

}
