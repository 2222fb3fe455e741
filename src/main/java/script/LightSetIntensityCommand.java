/*
 * Script command that makes the current node the root node, pops an integer and, when that node is
 * a Light, sets its intensity to the value over 10000, so 5000 gives 0.5.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

import javax.microedition.m3g.Light;

/**
 * Light set intensity
 */
final class LightSetIntensityCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        Midlet.engine.rootNode = SceneCommands.getCurrentNode ();
        int intensity = GameScreen.interpreter.pop ();

        if(SceneCommands.getCurrentNode () instanceof Light) {
            ((Light)SceneCommands.getCurrentNode ()).setIntensity (intensity / 10000.0f);
        }
        return true;
    }

}
