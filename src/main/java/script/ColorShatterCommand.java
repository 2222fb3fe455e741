/*
 * Script command that copies the root mesh's translation and scale into the shared buffers in
 * SceneCommands, then pops a string handle and spawns shards there using the trimmed string.
 */
package script;

import app.util.ComponentDelegate;
import app.util.ShardPool;

import game.GameScreen;
import game.Midlet;

import javax.microedition.m3g.Mesh;

/**
 * Shatter an object
 */
final class ColorShatterCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        Mesh mesh = (Mesh)Midlet.engine.rootNode;
        mesh.getTranslation (SceneCommands.getTranslation ());
        mesh.getScale (SceneCommands.getScale ());
        int handle = GameScreen.interpreter.pop ();

        String temp = GameScreen.interpreter.loadString (handle);
        temp = temp.trim();
        ShardPool.spawnShards (SceneCommands.getTranslation (), SceneCommands.getScale (), temp);
        return true;
    }

}
