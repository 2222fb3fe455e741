/*
 * Sets up shared M3G rendering state, then registers script command delegates with the game's
 * interpreter. Constructing FeatureTests configures the three public static modes and calls
 * runAllTests. runAllTests prints a label and registers each of its 24 delegate fields in a fixed
 * sequence. It then hands off to HerdTests and to the scroll-message and scene command registrars.
 * Every registration goes through GameScreen.interpreter, so that interpreter must exist before
 * the first construction or call.
 */
package script;

import app.util.ComponentDelegate;
import game.GameScreen;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.PolygonMode;

public final class FeatureTests
{
    private FeatureTests instance = null;
    
    /**
     * Public and static, so every user shares one object; the constructor gives it alpha blending
     * and a small alpha threshold.
     */
    public static CompositingMode alphaCompositing = new CompositingMode();
    /**
     * Shared blending state that the constructor sets to MODULATE_X2.
     */
    public static CompositingMode blendCompositing = new CompositingMode();
    /**
     * Shared polygon state; the constructor turns off face culling and enables perspective-correct
     * interpolation.
     */
    public static PolygonMode polygonMode = new PolygonMode();
    
    /**
     * Each delegate is created once, when the class loads, and the same object is registered every
     * time runAllTests runs. The label printed before each one comes from the field name, not from
     * the delegate's class; for example, BrowseWeb is printed before the LoadStringOp instance is
     * registered.
     */
    private static ComponentDelegate browseWebAction = new LoadStringOp();
    private static ComponentDelegate strCmpAction = new CompareStringOp();
    private static ComponentDelegate strCatAction = new ConcatStringOp();
    private static ComponentDelegate reqRevAction = new SetLocaleOp();
    private static ComponentDelegate playWaveAction = new TrimStringOp();
    private static ComponentDelegate incScoreAction = new SetScaleOp();
    private static ComponentDelegate parseIntAction = new ParseIntOp();
    private static ComponentDelegate getDictStrAction = new GetStoredIntOp();
    private static ComponentDelegate getDictIntAction = new GetStoredValueOp();
    private static ComponentDelegate setDictStrAction = new StoreStringOp();
    private static ComponentDelegate setDictIntAction = new StoreIntOp();
    private static ComponentDelegate softResetAction = new ResetStoreOp();
    private static ComponentDelegate getKeyNameAction = new PushRandomOp();
    private static ComponentDelegate getWriteCntAction = new PushSavedValueOp();
    private static ComponentDelegate setWriteCntAction = new SaveValueOp();
    private static ComponentDelegate replaceCharAction = new ReplaceCharOp();
    private static ComponentDelegate initMusicAction = new ClearImageOp();
    private static ComponentDelegate initBackgroundAction = new LoadImageOp();
    private static ComponentDelegate stopMusicAction = new ResetOp();
    private static ComponentDelegate nextRandIntAction = new RandomIntOp();
    private static ComponentDelegate saveProgressAction = new SaveProgressOp();
    private static ComponentDelegate getScoreAction = new GetPropertyOp();
    private static ComponentDelegate getOldMapNameAction = new PushOldMapOp();
    private static ComponentDelegate setTimerAction = new SetPairOp();

    public FeatureTests()
    {
        if (instance == null) {
            instance = this;
            // MODULATE_X2 multiplies source and destination colour and doubles the result, so a
            // blended layer can both darken and brighten what lies under it: a source of 0.5 gives
            // 2 × 0.5 × dst = dst, leaving the destination unchanged.
            blendCompositing.setBlending( CompositingMode.MODULATE_X2 );
            alphaCompositing.setBlending( CompositingMode.ALPHA );
            // Fragments with alpha below 0.01 fail the alpha test and are discarded before
            // blending, so fully transparent texels change neither colour nor depth.
            alphaCompositing.setAlphaThreshold(.01f);
            // With CULL_NONE both front and back faces are drawn, so single-sided geometry stays
            // visible from either side.
            polygonMode.setCulling( PolygonMode.CULL_NONE );
            polygonMode.setPerspectiveCorrectionEnable(true);
    
            // Registration comes last, after the shared render modes are set. It dereferences
            // GameScreen.interpreter and throws NullPointerException if the interpreter has not
            // been created yet.
            runAllTests();
        }
    }

    // Prints each command name and hands its action to the interpreter.
    public static void runAllTests()
    {
        // print adds no line break, so all labels run together on one output line. Because each
        // label is printed before its register call, the last label shown names the delegate being
        // registered if that call throws.
        System.out.print("BrowseWeb");
        GameScreen.interpreter.register( browseWebAction );
        System.out.print("PlayWave");
        GameScreen.interpreter.register( playWaveAction );
        System.out.print("IncScore");
        GameScreen.interpreter.register( incScoreAction );
        System.out.print("StrCmp");
        GameScreen.interpreter.register( strCmpAction );
        System.out.print("StrCat");
        GameScreen.interpreter.register( strCatAction );
        System.out.print("ReqRev");
        GameScreen.interpreter.register( reqRevAction );
        System.out.print("ParseInt");
        GameScreen.interpreter.register( parseIntAction );
        System.out.print("GetDictStr");
        GameScreen.interpreter.register( getDictStrAction );
        System.out.print("GetDictInt");
        GameScreen.interpreter.register( getDictIntAction );
        System.out.print("SetDictStr");
        GameScreen.interpreter.register( setDictStrAction );
        System.out.print("SetDictInt");
        GameScreen.interpreter.register( setDictIntAction );
        System.out.print("SoftReset");
        GameScreen.interpreter.register( softResetAction );
        System.out.print("GetKeyName");
        GameScreen.interpreter.register( getKeyNameAction );
        System.out.print("GetWriteCnt");
        GameScreen.interpreter.register( getWriteCntAction );
        System.out.print("SetWriteCnt");
        GameScreen.interpreter.register( setWriteCntAction );
        System.out.print("ReplaceChar");
        GameScreen.interpreter.register( replaceCharAction );
        System.out.print("InitMusic");
        GameScreen.interpreter.register( initMusicAction );
        System.out.print("InitBackground");
        GameScreen.interpreter.register( initBackgroundAction );
        System.out.print("StopMusic");
        GameScreen.interpreter.register( stopMusicAction );
        System.out.print("NextRandInt");
        GameScreen.interpreter.register( nextRandIntAction );
        System.out.print("SaveProgress");
        GameScreen.interpreter.register( saveProgressAction );
        System.out.print("GetScore");
        GameScreen.interpreter.register( getScoreAction );
        System.out.print("GetOldMapName");
        GameScreen.interpreter.register( getOldMapNameAction );
        System.out.print("SetTimer");
        GameScreen.interpreter.register( setTimerAction );
        
        // The herd delegates are registered after these 24, followed by the scroll-message and
        // then the scene commands, so the interpreter receives them in that order.
        HerdTests.runTests();
        
        ScrollMsgCommands.registerScrollMsgCommands();
        SceneCommands.registerCommands();
    }
    
}
