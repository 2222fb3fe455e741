/*
 * Calls SoundPlayer.stopMusic, leaving the interpreter stack untouched.
 */
package script;

import app.util.ComponentDelegate;
import app.util.SoundPlayer;

final class ResetOp implements ComponentDelegate {
	public final boolean executeCommand() {
		SoundPlayer.stopMusic();
		return true;
	}

}
