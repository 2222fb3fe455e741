package script;

import app.util.ComponentDelegate;

import game.GameScreen;

import javax.microedition.m3g.Node;

/**
 * Holds all scene script delegates and their shared state: a scratch translation and scale buffer,
 * and the node saved by UseObj.
 */
public final class SceneCommands {
    /**
     * Shared three-element buffers. The shatter commands fill them from the root mesh and pass the
     * same arrays to ShardPool, so each call overwrites them.
     */
    private static float[] translation = {0,0,0};
    private static float[] scale = {0,0,0};
    /**
     * Set by UseObj to the previous root, and read by UseThis and the Light commands; null until
     * UseObj runs.
     */
    private static Node currentNode = null;

    /**
     * Each delegate is created once at class load and reused on every call.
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
     * Each print labels the next registration. Some labels differ from the class names: GotoMap
     * registers the trimmed-string push command and ShowMsg the message log command.
     */
    static void registerCommands () {
        System.out.print ("AddBackground");
        GameScreen.renderer.register (addBackground);
        System.out.print ("AddBgGradient");
        GameScreen.renderer.register (addBgGradient);
        System.out.print ("CoInit");
        GameScreen.renderer.register (coInit);
        System.out.print ("FogDensity");
        GameScreen.renderer.register (fogDensity);
        System.out.print ("SetRendering");
        GameScreen.renderer.register (setRendering);
        System.out.print ("MakeBoard");
        GameScreen.renderer.register (makeBoard);
        System.out.print ("MakeIdBoard");
        GameScreen.renderer.register (makeIdBoard);
        System.out.print ("WorldRemove");
        GameScreen.renderer.register (worldRemove);
        System.out.print ("SetPicking");
        GameScreen.renderer.register (setPicking);
        System.out.print ("GotoMap");
        GameScreen.renderer.register (pushTrimmedString);
        System.out.print ("ShowMsg");
        GameScreen.renderer.register (loadScriptString);
        System.out.print ("SetScope");
        GameScreen.renderer.register (setScope);
        System.out.print ("GetAlphaFactor");
        GameScreen.renderer.register (getAlphaFactorCmd);
        System.out.print ("SetAlphaFactor");
        GameScreen.renderer.register (setAlphaFactorCmd);
        System.out.print ("TexScale");
        GameScreen.renderer.register (texScale);
        System.out.print ("SetLayer");
        GameScreen.renderer.register (setLayer);
        System.out.print ("GetLayer");
        GameScreen.renderer.register (getLayer);
        System.out.print ("TranslateCam");
        GameScreen.renderer.register (translateCam);
        System.out.print ("FaceCam");
        GameScreen.renderer.register (faceCam);
        System.out.print ("RandomShatter");
        GameScreen.renderer.register (randomShatter);
        System.out.print ("ColorShatter");
        GameScreen.renderer.register (colorShatter);
        System.out.print ("AddTip");
        GameScreen.renderer.register (addTip);
        System.out.print ("UseObj");
        GameScreen.renderer.register (useObj);
        System.out.print ("UseThis");
        GameScreen.renderer.register (useThis);
        System.out.print ("SetMaxGrade");
        GameScreen.renderer.register (setMaxGrade);
        System.out.print ("TexSet");
        GameScreen.renderer.register (texSet);
        System.out.print ("LightSetIntensity");
        GameScreen.renderer.register (lightSetIntensity);
        System.out.print ("LightGetIntensity");
        GameScreen.renderer.register (lightGetIntensity);
        System.out.print ("LightSetColor");
        GameScreen.renderer.register (lightSetColor);
        System.out.print ("LightGetColor");
        GameScreen.renderer.register (lightGetColor);
    }

    /**
     * Returns the live array, not a copy, so callers fill or read it in place.
     */
    static float[] getTranslation () {
        return translation;
    }

    static float[] getScale () {
        return scale;
    }

    /**
     * Returns its argument so the call can be used inline.
     */
    static Node setCurrentNode (Node setNode) {
        currentNode = setNode;
        return setNode;
    }

    /**
     * May return null before any UseObj.
     */
    static Node getCurrentNode () {
        return currentNode;
    }

}
