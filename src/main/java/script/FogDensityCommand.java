/*
 * Script command that pops an integer and sets fog density to it divided by 10000, so 250 gives
 * 0.025; an empty stack changes nothing.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;

/**
 * Set the value of fog
 */
final class FogDensityCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        System.out.println ("FW_FOG_DENSITY");
        if (!GameScreen.interpreter.stack.isEmpty ()) {
            int density = GameScreen.interpreter.pop ();
            GameScreen.fog.setDensity (density / 10000.0f);
        }
        return true;
    }

}
