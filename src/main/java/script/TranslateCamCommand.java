/*
 * Script command that pops a user ID and reads three floats stored on that node as x, y and z. It
 * moves the active camera to that point and then has the engine move the camera.
 */
package script;

import app.util.ComponentDelegate;
import app.util.NodeProperties;

import game.GameScreen;
import game.Midlet;

import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;

/**
 * Translate the camera of the scene
 */
final class TranslateCamCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        int camId = GameScreen.interpreter.pop ();

        Object3D cam = GameScreen.world.find (camId);
        float x = NodeProperties.getFloat ((Node)cam, NodeProperties.keyUse);
        float y = NodeProperties.getFloat ((Node)cam, NodeProperties.keyTake);
        float z = NodeProperties.getFloat ((Node)cam, NodeProperties.keyTalk);
        GameScreen.world.getActiveCamera ().setTranslation (x,y,z);
        Midlet.engine.moveCamera (true);
        return true;
    }

}
