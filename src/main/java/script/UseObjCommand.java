/*
 * Script command that pops a user ID and, when the world holds a Node with that ID, saves the
 * current root node in SceneCommands and makes the found node the root; otherwise nothing changes.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;

/**
 * Set the root node pointer
 */
final class UseObjCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        if(!GameScreen.interpreter.stack.isEmpty ()) {
            int userId = GameScreen.interpreter.pop ();

            Object3D source = GameScreen.world.find (userId);
            if(source instanceof Node) {
                SceneCommands.setCurrentNode (Midlet.engine.rootNode);
                Midlet.engine.rootNode = (Node)source;
            }
        }
        return true;
    }

}
