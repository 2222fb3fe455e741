/*
 * Holds shared scene-scripting state and registers every scene command object with the
 * interpreter. Commands reach a saved node and two three-element float buffers through package
 * accessors. The shatter commands fill the buffers from the root mesh before spawning shards.
 * UseObj saves the old root node as the current node, and UseThis and the light commands copy it
 * back into the root. registerCommands needs GameScreen.interpreter to exist already.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;

import javax.microedition.m3g.Node;

public final class SceneCommands {
    /**
     * Scratch x, y, z buffer that the shatter commands overwrite from the root mesh right before
     * use, so its contents only matter within one command.
     */
    private static float[] translation = {0,0,0};
    /**
     * Scale buffer for x, y, z, refilled from the root mesh by the shatter commands before each
     * use.
     */
    private static float[] scale = {0,0,0};
    /**
     * Node saved by UseObj just before it replaces the root node. It stays null until UseObj first
     * finds a node.
     */
    private static Node currentNode = null;

    /**
     * One shared instance per command; the command classes hold no fields, so a single object
     * serves every call.
     */
    private static ComponentDelegate pushTrimmedString = new PushTrimmedStringCommand ();
    private static ComponentDelegate loadScriptString = new LoadScriptStringCommand ();
    private static ComponentDelegate setScope = new SetScopeCommand ();
    private static ComponentDelegate setPicking = new SetPickingCommand ();
    private static ComponentDelegate setRendering = new SetRenderingCommand ();
    private static ComponentDelegate makeBoard = new MakeBoardCommand ();
    private static ComponentDelegate makeIdBoard = new MakeIdBoardCommand ();
    private static ComponentDelegate worldRemove = new WorldRemoveCommand ();
    private static ComponentDelegate coInit = new CoInitCommand ();
    private static ComponentDelegate fogDensity = new FogDensityCommand ();
    private static ComponentDelegate addBackground = new AddBackgroundCommand ();
    private static ComponentDelegate addBgGradient = new AddBgGradientCommand ();
    private static ComponentDelegate getAlphaFactorCmd = new GetAlphaFactorCommand ();
    private static ComponentDelegate setAlphaFactorCmd = new SetAlphaFactorCommand ();
    private static ComponentDelegate texScale = new TexScaleCommand ();
    private static ComponentDelegate setLayer = new SetLayerCommand ();
    private static ComponentDelegate getLayer = new GetLayerCommand ();
    private static ComponentDelegate translateCam = new TranslateCamCommand ();
    private static ComponentDelegate faceCam = new FaceCamCommand ();
    private static ComponentDelegate randomShatter = new RandomShatterCommand ();
    private static ComponentDelegate colorShatter = new ColorShatterCommand ();
    private static ComponentDelegate addTip = new AddTipCommand ();
    private static ComponentDelegate useObj = new UseObjCommand ();
    private static ComponentDelegate useThis = new UseThisCommand ();
    private static ComponentDelegate setMaxGrade = new SetMaxGradeCommand ();
    private static ComponentDelegate texSet = new TexSetCommand ();
    private static ComponentDelegate lightSetIntensity = new LightSetIntensityCommand ();
    private static ComponentDelegate lightGetIntensity = new LightGetIntensityCommand ();
    private static ComponentDelegate lightSetColor = new LightSetColorCommand ();
    private static ComponentDelegate lightGetColor = new LightGetColorCommand ();

    /**
     * Each register call follows a printed label naming the script command it serves, so keep each
     * label and its call together when editing.
     */
    static void registerCommands () {
        System.out.print ("AddBackground");
        GameScreen.interpreter.register (addBackground);
        System.out.print ("AddBgGradient");
        GameScreen.interpreter.register (addBgGradient);
        System.out.print ("CoInit");
        GameScreen.interpreter.register (coInit);
        System.out.print ("FogDensity");
        GameScreen.interpreter.register (fogDensity);
        System.out.print ("SetRendering");
        GameScreen.interpreter.register (setRendering);
        System.out.print ("MakeBoard");
        GameScreen.interpreter.register (makeBoard);
        System.out.print ("MakeIdBoard");
        GameScreen.interpreter.register (makeIdBoard);
        System.out.print ("WorldRemove");
        GameScreen.interpreter.register (worldRemove);
        System.out.print ("SetPicking");
        GameScreen.interpreter.register (setPicking);
        // GotoMap is served by the command that pushes a trimmed string onto the screen stack,
        // only while the map loader is idle and that stack is empty.
        System.out.print ("GotoMap");
        GameScreen.interpreter.register (pushTrimmedString);
        // ShowMsg maps to the command that adds a trimmed string to the message log.
        System.out.print ("ShowMsg");
        GameScreen.interpreter.register (loadScriptString);
        System.out.print ("SetScope");
        GameScreen.interpreter.register (setScope);
        System.out.print ("GetAlphaFactor");
        GameScreen.interpreter.register (getAlphaFactorCmd);
        System.out.print ("SetAlphaFactor");
        GameScreen.interpreter.register (setAlphaFactorCmd);
        System.out.print ("TexScale");
        GameScreen.interpreter.register (texScale);
        System.out.print ("SetLayer");
        GameScreen.interpreter.register (setLayer);
        System.out.print ("GetLayer");
        GameScreen.interpreter.register (getLayer);
        System.out.print ("TranslateCam");
        GameScreen.interpreter.register (translateCam);
        System.out.print ("FaceCam");
        GameScreen.interpreter.register (faceCam);
        System.out.print ("RandomShatter");
        GameScreen.interpreter.register (randomShatter);
        System.out.print ("ColorShatter");
        GameScreen.interpreter.register (colorShatter);
        System.out.print ("AddTip");
        GameScreen.interpreter.register (addTip);
        System.out.print ("UseObj");
        GameScreen.interpreter.register (useObj);
        System.out.print ("UseThis");
        GameScreen.interpreter.register (useThis);
        System.out.print ("SetMaxGrade");
        GameScreen.interpreter.register (setMaxGrade);
        System.out.print ("TexSet");
        GameScreen.interpreter.register (texSet);
        System.out.print ("LightSetIntensity");
        GameScreen.interpreter.register (lightSetIntensity);
        System.out.print ("LightGetIntensity");
        GameScreen.interpreter.register (lightGetIntensity);
        System.out.print ("LightSetColor");
        GameScreen.interpreter.register (lightSetColor);
        System.out.print ("LightGetColor");
        GameScreen.interpreter.register (lightGetColor);
    }

    /**
     * Returns the shared array itself, so callers write into it directly, as Mesh.getTranslation
     * does in the shatter commands.
     */
    static float[] getTranslation () {
        return translation;
    }

    /**
     * Same shared-array contract as getTranslation, filled by Mesh.getScale.
     */
    static float[] getScale () {
        return scale;
    }

    /**
     * Stores the node and returns it unchanged, so the call can be used inline.
     */
    static Node setCurrentNode (Node setNode) {
        currentNode = setNode;
        return setNode;
    }

    /**
     * Returns the saved node or null; the light commands guard with instanceof, which is false for
     * null, while UseThis assigns it to the root as is.
     */
    static Node getCurrentNode () {
        return currentNode;
    }

}
