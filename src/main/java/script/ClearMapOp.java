/*
 * Script operation that calls World2.clearAll and leaves the interpreter stack untouched.
 */
package script;

import app.sim.World2;
import app.util.ComponentDelegate;

final class ClearMapOp implements ComponentDelegate {
	public final boolean executeCommand() {
		World2.clearAll();
		return true;
	}

}
