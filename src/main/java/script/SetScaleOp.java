/*
 * Pops a stat id, then a value scaled by 10000, so 5000 reaches addStat as 0.5f.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.SaveData;

final class SetScaleOp implements ComponentDelegate {
	public final boolean executeCommand() {
		final int statId = GameScreen.interpreter.pop();
		SaveData.state.addStat(statId, GameScreen.interpreter.pop() / 10000.0f);
		return true;
	}

}
