package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

import javax.microedition.m3g.Mesh;

/**
 * Set scene layer, this controls the rendering order of objects
 */
final class SetLayerCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        int layer = GameScreen.interpreter.pop ();

        Mesh rootNode = (Mesh)Midlet.engine.rootNode;
        // Only appearance 0 gets the layer; the root must be a Mesh or the cast throws.
        rootNode.getAppearance (0).setLayer (layer);
        return true;
    }

}
