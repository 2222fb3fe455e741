/*
 * Script command that pops a string handle, loads and trims the string, and adds it to the
 * on-screen message log.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.MessageLog;

/**
 * Load a string and display a message on-screen
 */
final class LoadScriptStringCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        int handle = GameScreen.interpreter.pop ();

        String temp = GameScreen.interpreter.loadString (handle);
        temp = temp.trim();
        MessageLog.addMessage (temp);
        return true;
    }

}
