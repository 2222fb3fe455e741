/*
 * Script command that pops a string handle and sets the root node's scope to the trimmed string
 * read as hexadecimal, so "ff" gives 255.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

/**
 * Set the root node render scope
 */
final class SetScopeCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        int handle = GameScreen.interpreter.pop ();

        String temp = GameScreen.interpreter.loadString (handle);
        temp = temp.trim();
        Midlet.engine.rootNode.setScope (Integer.parseInt (temp, 16));
        return true;
    }

}
