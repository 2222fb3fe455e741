package script;

import app.util.ComponentDelegate;

import game.GameScreen;

final class CompareStringOp implements ComponentDelegate {
	public final boolean executeCommand() {
		final String string = GameScreen.interpreter.loadString(GameScreen.interpreter.pop());
		final String string2 = GameScreen.interpreter.loadString(GameScreen.interpreter.pop());
		System.out.println(new StringBuffer().append("StrCmp: {").append(string).append("} and {").append(string2).append("}").toString());
		// Pushes the result of compareTo (negative, zero or positive); the first-popped string is
		// the left operand.
		GameScreen.interpreter.pushInt(string.compareTo(string2));
		return true;
	}

}
