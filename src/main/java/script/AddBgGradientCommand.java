/*
 * Script command that draws a screen-sized gradient between two popped colors into an offscreen
 * image and installs it as a non-scrolling background; with an empty interpreter stack it does
 * nothing.
 */
package script;

import app.util.ComponentDelegate;
import app.util.TextUtil;

import game.GameScreen;
import game.Midlet;
import game.ScrollingBackground;

import javax.microedition.lcdui.Image;

/**
 * Set the background gradient
 */
final class AddBgGradientCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        System.out.println ("FW_ADD_BG_GRADIENT");
        if (!GameScreen.interpreter.stack.isEmpty ()) {
            // The first value popped is the top color, so scripts push the bottom color first.
            int topColor = GameScreen.interpreter.pop ();
            int bottomColor = GameScreen.interpreter.pop ();
            // The image takes the engine's width and height at the moment of the call, so the
            // background matches the display size then.
            Image sourceImg =
                    Image.createImage (Midlet.engine.width, Midlet.engine.height);
            TextUtil.drawGradient (sourceImg.getGraphics (), topColor, bottomColor,
                               0, 0, Midlet.engine.width, Midlet.engine.height, 0);
            try {
                GameScreen.scene = new ScrollingBackground (sourceImg, false);
            } catch(Throwable t) {
                GameScreen.scene.reset ();
            }
            GameScreen.applyBackground ();
        }
        return true;
    }

}
