package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.MapLoader;

final class PushTrimmedStringCommand implements ComponentDelegate {
    /**
     * Push a trimmed string onto the screen stack when it is empty.
     */
    public final boolean executeCommand () {
        // Acts only when MapLoader.updateBusy returns false and the screen stack is empty; otherwise
        // the string handle is not popped.
        if(!MapLoader.updateBusy (false, false) && GameScreen.screenStack.empty()) {
            int handle = GameScreen.interpreter.pop ();

            String temp = GameScreen.interpreter.loadString (handle);
            temp = temp.trim();
            GameScreen.screenStack.push (temp);
        }
        return true;
    }

}
