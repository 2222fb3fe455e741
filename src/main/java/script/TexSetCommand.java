/*
 * Script command that pops a user ID and finds that object in the world. When both it and the root
 * node are meshes, the root mesh's first appearance takes the found mesh's first texture.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;

/**
 * Set a new texture on this object.
 */
final class TexSetCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        if(!GameScreen.interpreter.stack.isEmpty ()) {
            int userId = GameScreen.interpreter.pop ();

            Object3D source = GameScreen.world.find (userId);
            Node localSelf = Midlet.engine.rootNode;
            // find returns null for a missing ID, which fails the instanceof test, so the root
            // keeps its texture.
            if(source instanceof Mesh && localSelf instanceof Mesh) {
                Mesh sourceMesh = (Mesh)source;
                Mesh localSelfMesh = (Mesh)localSelf;
                localSelfMesh.getAppearance (0).setTexture (0, sourceMesh.getAppearance (0).getTexture (0));
            }
        }
        return true;
    }

}
