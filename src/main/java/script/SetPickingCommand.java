/*
 * Script command that pops a flag and enables picking on the root node only when it equals 1; any
 * other value, such as 2, disables it.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

/**
 * Set the root node picking property
 */
final class SetPickingCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        int enable = GameScreen.interpreter.pop ();

        if(enable == 1) Midlet.engine.rootNode.setPickingEnable (true);
        else Midlet.engine.rootNode.setPickingEnable (false);
        return true;
    }

}
