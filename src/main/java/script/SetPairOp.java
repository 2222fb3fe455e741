package script;

import app.util.ComponentDelegate;

import game.EffectQueue;
import game.GameScreen;

final class SetPairOp implements ComponentDelegate {
	public final boolean executeCommand() {
		// The top value is the first argument; the next is a string index.
		EffectQueue.addEffect(GameScreen.renderer.pop(), GameScreen.renderer.loadString(GameScreen.renderer.pop()));
		return true;
	}

}
