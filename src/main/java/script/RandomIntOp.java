/*
 * Pops a bound n and pushes a random int from 0 to n-1; nextInt throws unless n is positive.
 */
package script;

import app.util.ComponentDelegate;
import app.util.MathUtil;

import game.GameScreen;

final class RandomIntOp implements ComponentDelegate {
	public final boolean executeCommand() {
		GameScreen.interpreter.pushInt(MathUtil.random.nextInt(GameScreen.interpreter.pop()));
		return true;
	}

}
