/*
 * Script command that pushes the root node's alpha factor as a truncated percentage, so 0.755
 * pushes 75.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

/**
 * Get the root node transparency value
 */
final class GetAlphaFactorCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        int alpha = (int)(Midlet.engine.rootNode.getAlphaFactor () * 100);
        GameScreen.interpreter.pushInt (alpha);
        return true;
    }

}
