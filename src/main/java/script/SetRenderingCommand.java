/*
 * Script command that pops a flag and turns rendering of the root node on only for 1; every other
 * value turns it off.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

/**
 * Set the rendering enable on the current node
 */
final class SetRenderingCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        int enable = GameScreen.interpreter.pop ();

        if(enable == 1) Midlet.engine.rootNode.setRenderingEnable (true);
        else Midlet.engine.rootNode.setRenderingEnable (false);
        return true;
    }

}
