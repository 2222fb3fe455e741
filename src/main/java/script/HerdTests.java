/*
 * Registers seven delegates with the game interpreter and holds a shared three-element translation
 * vector. runTests is package-private and is called from FeatureTests.runAllTests after that
 * class's own registrations.
 */
package script;

import app.util.ComponentDelegate;
import game.GameScreen;

public final class HerdTests
{
    
    /**
     * Starts at the origin. getTranslation returns this same array rather than a copy, so a change
     * any caller makes to index 0, 1 or 2 is seen by every other caller.
     */
    private static float[] translation = { 0,0,0 };
    private static ComponentDelegate placeHerdAction = new SetMapTileOp();
    private static ComponentDelegate emptyHerdAction = new ClearMapOp();
    private static ComponentDelegate addModelAgentsAction = new PlaceTileOp();
    private static ComponentDelegate addQuadAgentsAction = new RemoveTileOp();
    private static ComponentDelegate setSpeedFactorAction = new SetSpeedFactorOp();
    private static ComponentDelegate getSpeedFactorAction = new GetSpeedFactorOp();
    private static ComponentDelegate removeBoidAction = new OpenMapOp();
    
    // Prints each command name and hands its action to the interpreter.
    static void runTests()
    {
        // As in FeatureTests, each label is printed with no line break, just before its register
        // call.
        System.out.print("PlaceHerd");
        GameScreen.interpreter.register( placeHerdAction );
        System.out.print("EmptyHerd");
        GameScreen.interpreter.register( emptyHerdAction );
        System.out.print("AddModelAgents");
        GameScreen.interpreter.register( addModelAgentsAction );
        System.out.print("AddQuadAgents");
        GameScreen.interpreter.register( addQuadAgentsAction );
        System.out.print("SetSpeedFactor");
        GameScreen.interpreter.register( setSpeedFactorAction );
        System.out.print("GetSpeedFactor");
        GameScreen.interpreter.register( getSpeedFactorAction );
        System.out.print("RemoveBoid");
        GameScreen.interpreter.register( removeBoidAction );
    }
    static float[] getTranslation() {  return translation;  }
}
