/*
 * Script command that pushes the rendering layer of the first appearance of the root node, which
 * must be a Mesh.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

import javax.microedition.m3g.Mesh;

/**
 * Get scene layer
 */
final class GetLayerCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        Mesh rootNode = (Mesh)Midlet.engine.rootNode;
        GameScreen.interpreter.pushInt (rootNode.getAppearance (0).getLayer ());
        return true;
    }

}
