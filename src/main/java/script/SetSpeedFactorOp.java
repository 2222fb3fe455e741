/*
 * If the stack is non-empty, pops two ints scaled by 10000 and sets boidSpeed to their product;
 * 20000 and 5000 give 2.0 times 0.5, so 1.0.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.SaveData;

final class SetSpeedFactorOp implements ComponentDelegate {
	public final boolean executeCommand() {
		if (!GameScreen.interpreter.stack.isEmpty()) {
			final float n = GameScreen.interpreter.pop() / 10000.0f;
			final float n2 = GameScreen.interpreter.pop() / 10000.0f;
			SaveData.state.boidSpeed = n * n2;
			System.out.println(new StringBuffer().append("Set speed factor: ").append(SaveData.state.boidSpeed).toString());
		}
		return true;
	}

}
