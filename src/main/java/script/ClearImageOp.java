/*
 * Script operation that passes ImageAssets.themeData to SoundPlayer.playMusic, consuming nothing
 * from the interpreter stack.
 */
package script;

import app.util.ComponentDelegate;
import app.util.SoundPlayer;

import game.ImageAssets;

final class ClearImageOp implements ComponentDelegate {
	public final boolean executeCommand() {
		SoundPlayer.playMusic(ImageAssets.themeData);
		return true;
	}

}
