/*
 * Script command that pops x and then y and sets them as the scale of the first texture in the
 * root mesh's first appearance, with z scale 0, so scripts push y before x.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.Midlet;

import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Texture2D;

/**
 * Scale the texture of the root node
 */
final class TexScaleCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        int x = GameScreen.interpreter.pop ();

        int y = GameScreen.interpreter.pop ();

        Mesh rootNode = (Mesh)Midlet.engine.rootNode;
        Texture2D tex = rootNode.getAppearance (0).getTexture (0);
        tex.setScale (x,y, 0);
        return true;
    }

}
