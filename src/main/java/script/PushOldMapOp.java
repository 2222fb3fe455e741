/*
 * Logs MapLoader.currentMap, stores it as an interpreter string and pushes that string's index,
 * without popping anything.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.MapLoader;

final class PushOldMapOp implements ComponentDelegate {
	public final boolean executeCommand() {
		System.out.println(new StringBuffer().append("_oldMap:").append(MapLoader.currentMap).toString());
		GameScreen.interpreter.pushInt(GameScreen.interpreter.storeString(MapLoader.currentMap));
		return true;
	}

}
