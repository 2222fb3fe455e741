/*
 * Pushes boidSpeed as a fixed-point int scaled by 10000 and truncated, so 1.25f becomes 12500,
 * then logs the float itself.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.SaveData;

final class GetSpeedFactorOp implements ComponentDelegate {
	public final boolean executeCommand() {
		GameScreen.interpreter.pushInt((int) (SaveData.state.boidSpeed * 10000.0f));
		System.out.println(new StringBuffer().append("Get speed factor: ").append(SaveData.state.boidSpeed).toString());
		return true;
	}

}
