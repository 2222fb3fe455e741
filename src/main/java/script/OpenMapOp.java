/*
 * Removes the engine's root node through World2.removeNode; the interpreter stack is left
 * unchanged.
 */
package script;

import app.sim.World2;
import app.util.ComponentDelegate;

import game.Midlet;

final class OpenMapOp implements ComponentDelegate {
	public final boolean executeCommand() {
		World2.removeNode(Midlet.engine.rootNode);
		return true;
	}

}
