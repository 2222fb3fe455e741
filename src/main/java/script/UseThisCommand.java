package script;

import app.util.ComponentDelegate;

import game.Midlet;

/**
 * Mark current object as the root node
 */
final class UseThisCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        // Restores the root saved by UseObj; this is null if UseObj never ran.
        Midlet.engine.rootNode = SceneCommands.getCurrentNode ();
        return true;
    }

}
