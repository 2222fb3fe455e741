/*
 * Script command that makes the current node the root node and, if it is a Light, pushes its
 * intensity times 10000 truncated, so 0.5 pushes 5000; otherwise nothing is pushed.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

import javax.microedition.m3g.Light;

/**
 * Light get intensity
 */
final class LightGetIntensityCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        Midlet.engine.rootNode = SceneCommands.getCurrentNode ();
        if(SceneCommands.getCurrentNode () instanceof Light) {
            GameScreen.interpreter.pushInt ((int)(((Light)SceneCommands.getCurrentNode ()).getIntensity () * 10000));
        }
        return true;
    }

}
