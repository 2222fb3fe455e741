/*
 * Pops the title index, then the message index, then calls TextUtil.replaceAll on the message with
 * backslash-n as target and a real newline as replacement.
 */
package script;

import app.util.ComponentDelegate;
import app.util.TextUtil;

import game.GameScreen;

import ui.Prompt;

final class SetTextOp implements ComponentDelegate {
	public final boolean executeCommand() {
		Prompt.title = GameScreen.interpreter.loadString(GameScreen.interpreter.pop());
		Prompt.message = GameScreen.interpreter.loadString(GameScreen.interpreter.pop());
		Prompt.message = TextUtil.replaceAll(Prompt.message, "\\n", "\n");
		return true;
	}

}
