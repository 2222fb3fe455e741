/*
 * Script command that makes the current node the root node, pops a color and applies it when that
 * node is a Light; the color is popped either way.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

import javax.microedition.m3g.Light;

/**
 * Light set color
 */
final class LightSetColorCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        Midlet.engine.rootNode = SceneCommands.getCurrentNode ();
        int color = GameScreen.interpreter.pop ();

        if(SceneCommands.getCurrentNode () instanceof Light) {
            ((Light)SceneCommands.getCurrentNode ()).setColor (color);
        }
        return true;
    }

}
