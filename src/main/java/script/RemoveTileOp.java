/*
 * If the stack is non-empty, pops three ints for spawnTanksWithMesh, the top value becoming the
 * first argument through left-to-right evaluation.
 */
package script;

import app.sim.World2;
import app.util.ComponentDelegate;

import game.GameScreen;

final class RemoveTileOp implements ComponentDelegate {
	public final boolean executeCommand() {
		if (!GameScreen.interpreter.stack.isEmpty()) {
			World2.instance.spawnTanksWithMesh(GameScreen.interpreter.pop(), GameScreen.interpreter.pop(), GameScreen.interpreter.pop());
		}
		return true;
	}

}
