/*
 * If the stack is non-empty, pops three ints for spawnTanks; arguments evaluate left to right, so
 * the top value becomes the first argument.
 */
package script;

import app.sim.World2;
import app.util.ComponentDelegate;

import game.GameScreen;

final class PlaceTileOp implements ComponentDelegate {
	public final boolean executeCommand() {
		if (!GameScreen.interpreter.stack.isEmpty()) {
			World2.instance.spawnTanks(GameScreen.interpreter.pop(), GameScreen.interpreter.pop(), GameScreen.interpreter.pop());
		}
		return true;
	}

}
