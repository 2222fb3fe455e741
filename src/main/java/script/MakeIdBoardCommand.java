/*
 * Script command that pops a text ID and then a user ID, builds an overlay on the root mesh and
 * gives the returned overlay mesh that user ID, so scripts push the user ID first.
 */
package script;

import app.util.ComponentDelegate;
import app.util.MeshTextures;

import game.GameScreen;
import game.Midlet;

import javax.microedition.m3g.Mesh;

/**
 * Create a board mesh texture with a user id for an object
 */
final class MakeIdBoardCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        if(!GameScreen.interpreter.stack.isEmpty ()) {
            int textId = GameScreen.interpreter.pop ();
            int idVal = GameScreen.interpreter.pop ();

            Mesh localSelfMesh = (Mesh)Midlet.engine.rootNode;
            Mesh boardMesh = MeshTextures.createOverlay (localSelfMesh, textId);
            boardMesh.setUserID (idVal);
        }
        return true;
    }

}
