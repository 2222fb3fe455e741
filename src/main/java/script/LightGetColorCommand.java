/*
 * Script command that makes the current node the root node and, if it is a Light, pushes its
 * color; for any other node nothing is pushed.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

import javax.microedition.m3g.Light;

/**
 * Light get color
 */
final class LightGetColorCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        Midlet.engine.rootNode = SceneCommands.getCurrentNode ();
        if(SceneCommands.getCurrentNode () instanceof Light) {
            GameScreen.interpreter.pushInt (((Light)SceneCommands.getCurrentNode ()).getColor ());
        }
        return true;
    }

}
