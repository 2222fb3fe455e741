/*
 * Script command that pops a percentage and sets the root node's alpha factor to it over 100, with
 * a floor of 0.1, so 5 gives 0.1 and 80 gives 0.8.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

/**
 * Set the root node transparency value
 */
final class SetAlphaFactorCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        float alpha = GameScreen.interpreter.pop ();
        alpha = alpha / 100.0f;
        if(alpha < 0.1f) alpha = 0.1f;
        //alpha - 0 = invisible 1.0 = opaque
        Midlet.engine.rootNode.setAlphaFactor (alpha);
        return true;
    }

}
