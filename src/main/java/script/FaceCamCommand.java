/*
 * Script command that turns the player toward an object: it pops a user ID and finds the object in
 * the world. It then sets the saved yaw from the angle between the active camera's x and y and two
 * floats stored on the object, and refreshes the HUD rotation and the camera.
 */
package script;

import app.util.ComponentDelegate;
import app.util.MathUtil;
import app.util.NodeProperties;

import game.GameScreen;
import game.HudRenderer;
import game.Midlet;
import game.SaveData;

import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;

/**
 * Face the camera towards an object
 */
final class FaceCamCommand implements ComponentDelegate {
    public final boolean executeCommand () {
        int goalId = GameScreen.interpreter.pop ();

        // get the camera world position
        float[] playerPos = new float[3];
        GameScreen.world.getActiveCamera ().getTranslation (playerPos);

        // get the goal vector
        Object3D goal = GameScreen.world.find (goalId);
        // angle towards the goal
        SaveData.state.yaw = (float)Math.toDegrees (MathUtil.atan2 (
                                            NodeProperties.getFloat ((Node)goal, NodeProperties.keyTake) - playerPos[1],
                                            NodeProperties.getFloat ((Node)goal, NodeProperties.keyUse)  - playerPos[0])) - 90;
        // The HUD and the camera are refreshed after the yaw changes, so both show the new
        // heading.
        HudRenderer.updateRotation ();

        System.out.println ("Facing cam:"+SaveData.state.yaw);

        Midlet.engine.updateCamera();
        return true;
    }

}
