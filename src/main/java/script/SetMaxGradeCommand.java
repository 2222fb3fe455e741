/*
 * Script command that pops a string handle, trims the loaded string and parses it as the maximum
 * slope; a non-numeric string throws NumberFormatException.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;

/**
 * Set maximum allowed slope
 */
final class SetMaxGradeCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        int maxSlopeId = GameScreen.interpreter.pop ();

        String temp = GameScreen.interpreter.loadString (maxSlopeId).trim();
        GameScreen.maxSlope = Float.parseFloat (temp);
        return true;
    }

}
