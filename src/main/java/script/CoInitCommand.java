/*
 * Script command that pops a class-name string handle and loads class-specific properties from the
 * interpreter: piece terrain properties for "game.Piece" and the about text for "ui.About"; other
 * names are ignored.
 */
package script;

import app.util.ComponentDelegate;
import app.util.TextUtil;

import game.GameScreen;
import game.TerrainProp;

import ui.AboutText;

/**
 * Load the properties of a scripting class
 */
final class CoInitCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        System.out.println ("FW_CO_INIT");
        if(!GameScreen.interpreter.stack.isEmpty ()) {
            int classNameHandle = GameScreen.interpreter.pop ();

            String className = GameScreen.interpreter.loadString (classNameHandle);
            // compareTo returns zero only for an exact match, and the name is not trimmed, so case
            // and spacing must match exactly.
            if(className.compareTo ("game.Piece") == 0) {
                // read the piece properties from the interpreter
                TerrainProp.readFrom (GameScreen.interpreter);
            }
            else if(className.compareTo ("ui.About") == 0) {
                if(GameScreen.interpreter != null) {
                    int msgHandle = GameScreen.interpreter.pop ();
                    ui.AboutText.text = GameScreen.interpreter.loadString (msgHandle);
                    // Script strings carry the two characters backslash and n, which are turned
                    // into real line breaks for display.
                    ui.AboutText.text = TextUtil.replaceAll (ui.AboutText.text, "\\n", "\n");
                }
            }
        }
        return true;
    }

}
