package script;

import app.util.ComponentDelegate;
import app.util.ShardPool;

import game.Midlet;

import javax.microedition.m3g.Mesh;

/**
 * Create a shatter effect at the root node
 */
final class RandomShatterCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        Mesh mesh = (Mesh)Midlet.engine.rootNode;
        // Fills the shared SceneCommands buffers in place from the root mesh, and spawnShards then
        // reads those same arrays.
        mesh.getTranslation (SceneCommands.getTranslation ());
        mesh.getScale (SceneCommands.getScale ());
        // random shatter uses no final colors
        ShardPool.spawnShards (SceneCommands.getTranslation (), SceneCommands.getScale (), null);
        return true;
    }

}
