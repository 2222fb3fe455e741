/*
 * Pops a count, then that many label and value index pairs, filling Prompt.options and
 * Prompt.optionValues from the last slot down.
 */
package script;

import app.util.ComponentDelegate;

import com.sun.lwuit.Command;

import game.GameScreen;

import ui.Prompt;

final class SetCommandsOp implements ComponentDelegate {
	public final boolean executeCommand() {
		final int count;
		Prompt.options = new Command[count = GameScreen.interpreter.pop()];
		Prompt.optionValues = new String[count];
		// With count 2, the pair on top fills slot 1 and the next pair fills slot 0.
		for (int i = count; i-- > 0;) {
			final int labelIndex = GameScreen.interpreter.pop();
			Prompt.options[i] = new Command(GameScreen.interpreter.loadString(labelIndex));
			final int valueIndex = GameScreen.interpreter.pop();
			Prompt.optionValues[i] = GameScreen.interpreter.loadString(valueIndex);
		}
		return true;
	}

}
