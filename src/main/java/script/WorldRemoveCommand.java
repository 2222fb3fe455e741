/*
 * Script command that pops a user ID and removes the matching node from the world; a missing ID, a
 * non-node object or an empty stack changes nothing.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;

import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;

/**
 * Remove an object from world
 */
final class WorldRemoveCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        if(!GameScreen.interpreter.stack.isEmpty ()) {
            int userId = GameScreen.interpreter.pop ();
            Object3D target;
            if((target = GameScreen.world.find (userId)) != null) {
                if(target instanceof Node) {
                    Node remNode = (Node)target;
                    // removeChild acts on the world's direct children, so a node nested inside
                    // another group stays.
                    GameScreen.world.removeChild (remNode);
                }
            }
        }
        return true;
    }

}
