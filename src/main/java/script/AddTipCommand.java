package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.TipManager;

/**
 * Add a tip to the tip array
 */
final class AddTipCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        // The handle's trimmed text is passed to TipManager.addTip.
        int handle = GameScreen.interpreter.pop ();

        String temp = GameScreen.interpreter.loadString (handle);
        temp = temp.trim();
        TipManager.addTip (temp);
        return true;
    }

}
