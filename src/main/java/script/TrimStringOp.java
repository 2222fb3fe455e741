/*
 * Pops a string index and passes the string, trimmed of surrounding whitespace, to
 * SoundPlayer.playSound.
 */
package script;

import app.util.ComponentDelegate;
import app.util.SoundPlayer;

import game.GameScreen;

final class TrimStringOp implements ComponentDelegate {
	public final boolean executeCommand() {
		SoundPlayer.playSound(GameScreen.interpreter.loadString(GameScreen.interpreter.pop()).trim());
		return true;
	}

}
