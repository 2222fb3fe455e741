/*
 * Script command that pops a string handle, loads and trims the image path it names, and replaces
 * the scene with a scrolling background built from that image before applying it.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.ScrollingBackground;

import javax.microedition.lcdui.Image;

/**
 * Set the background
 */
final class AddBackgroundCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        int handle = GameScreen.interpreter.pop ();

        String temp = GameScreen.interpreter.loadString (handle);
        temp = temp.trim();
        System.out.println ("FW_ADD_BACKGROUND("+temp+")");
        try {
            Image sourceImg = Image.createImage (temp);
            GameScreen.scene = new ScrollingBackground (sourceImg, true);
        } catch(Throwable t) {
            // Failure to load the image or build the background keeps the existing scene and
            // resets it.
            GameScreen.scene.reset ();
        }
        GameScreen.applyBackground ();
        return true;
    }

}
