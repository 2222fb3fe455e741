package script;

import app.util.ComponentDelegate;
import app.util.MathUtil;

import game.GameScreen;

final class RandomIntOp implements ComponentDelegate {
	public final boolean executeCommand() {
		// Random.nextInt needs a positive bound; the result lies from zero to bound minus one.
		GameScreen.renderer.pushInt(MathUtil.random.nextInt(GameScreen.renderer.pop()));
		return true;
	}

}
