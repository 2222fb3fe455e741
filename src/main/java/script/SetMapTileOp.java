package script;

import app.sim.World2;
import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

final class SetMapTileOp implements ComponentDelegate {
	public final boolean executeCommand() {
		if (!GameScreen.interpreter.stack.isEmpty()) {
			// Fills the shared HerdTests translation buffer with the root translation, which the
			// bounds below read.
			Midlet.engine.rootNode.getTranslation(HerdTests.getTranslation());
			final int index = GameScreen.interpreter.pop();
			// the width string is on top, the height string below it
			final String widthText = GameScreen.interpreter.loadString(index);
			final float width = Float.parseFloat(widthText.trim());
			final String heightText = GameScreen.interpreter.loadString(GameScreen.interpreter.pop());
			final float height = Float.parseFloat(heightText.trim());
			// The bounds are centred on that translation: width 40 at x 100 gives a left edge of
			// 80.
			World2.instance.setBounds(width, height, HerdTests.getTranslation()[0] - width / 2.0f, HerdTests.getTranslation()[1] - height / 2.0f);
		}
		return true;
	}

}
