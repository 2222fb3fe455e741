package script;

import app.util.ComponentDelegate;

import com.sun.lwuit.Command;

import game.GameScreen;

import ui.Prompt;

final class SetCommandsOp implements ComponentDelegate {
	public final boolean executeCommand() {
		final int pop;
		Prompt.options = new Command[pop = GameScreen.interpreter.pop()];
		Prompt.optionValues = new String[pop];
		// Filled from the last slot down, so the topmost pair lands last. Each pair pops its label
		// before its value.
		for (int i = pop; i-- > 0;) {
			final int pop2 = GameScreen.interpreter.pop();
			Prompt.options[i] = new Command(GameScreen.interpreter.loadString(pop2));
			final int pop3 = GameScreen.interpreter.pop();
			Prompt.optionValues[i] = GameScreen.interpreter.loadString(pop3);
		}
		return true;
	}

}
