/*
 * Pops an int, then a string index, and passes both to EffectQueue.addEffect in that order.
 */
package script;

import app.util.ComponentDelegate;

import game.EffectQueue;
import game.GameScreen;

final class SetPairOp implements ComponentDelegate {
	public final boolean executeCommand() {
		EffectQueue.addEffect(GameScreen.interpreter.pop(), GameScreen.interpreter.loadString(GameScreen.interpreter.pop()));
		return true;
	}

}
