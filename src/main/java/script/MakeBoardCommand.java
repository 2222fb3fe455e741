/*
 * Script command that pops a text ID and builds an overlay on the root mesh through
 * MeshTextures.createOverlay; with an empty stack it does nothing.
 */
package script;

import app.util.ComponentDelegate;
import app.util.MeshTextures;

import game.GameScreen;
import game.Midlet;

import javax.microedition.m3g.Mesh;

/**
 * Create a board texture for an object
 */
final class MakeBoardCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        if(!GameScreen.interpreter.stack.isEmpty ()) {
            int textId = GameScreen.interpreter.pop ();

            Mesh localSelfMesh = (Mesh)Midlet.engine.rootNode;
            MeshTextures.createOverlay (localSelfMesh, textId);
        }
        return true;
    }

}
