package script;

import app.util.ComponentDelegate;
import game.GameScreen;

/**
 * One shared action per herd command; runTests enqueues each, in fixed order, on every call.
 */
public final class HerdTests
{
    
    private static float[] zeroVector = { 0,0,0 };
    private static ComponentDelegate placeHerdAction = new SetMapTileOp();
    private static ComponentDelegate emptyHerdAction = new ClearMapOp();
    private static ComponentDelegate addModelAgentsAction = new PlaceTileOp();
    private static ComponentDelegate addQuadAgentsAction = new RemoveTileOp();
    private static ComponentDelegate setSpeedFactorAction = new SetSpeedFactorOp();
    private static ComponentDelegate getSpeedFactorAction = new GetSpeedFactorOp();
    private static ComponentDelegate removeBoidAction = new OpenMapOp();
    
    // Prints each command name and hands its action to the renderer.
    static void runTests()
    {
        // print adds no newline, so the names run together on one line.
        System.out.print("PlaceHerd");
        GameScreen.renderer.register( placeHerdAction );
        System.out.print("EmptyHerd");
        GameScreen.renderer.register( emptyHerdAction );
        System.out.print("AddModelAgents");
        GameScreen.renderer.register( addModelAgentsAction );
        System.out.print("AddQuadAgents");
        GameScreen.renderer.register( addQuadAgentsAction );
        System.out.print("SetSpeedFactor");
        GameScreen.renderer.register( setSpeedFactorAction );
        System.out.print("GetSpeedFactor");
        GameScreen.renderer.register( getSpeedFactorAction );
        System.out.print("RemoveBoid");
        GameScreen.renderer.register( removeBoidAction );
    }
    /**
     * Returns the shared array itself, so a write through the result changes it for every later
     * caller.
     */
    static float[] getZeroVector() {  return zeroVector;  }
}
