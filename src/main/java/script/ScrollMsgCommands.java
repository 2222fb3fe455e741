/*
 * Registers the four scroll-message command objects with the interpreter, each after a printed
 * label naming its script command.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;

public final class ScrollMsgCommands {
    private static ComponentDelegate showCommand = new SetTextOp ();
    private static ComponentDelegate dismissCommand = new SetCaptionOp ();
    private static ComponentDelegate typeCommand = new SetIndexOp ();
    private static ComponentDelegate choiceCommand = new SetCommandsOp ();

    /**
     * Pairings: ShowScrollMsg uses SetTextOp, SetScrollMsgDismiss uses SetCaptionOp,
     * SetScrollMsgType uses SetIndexOp, and SetScrollMsgChoice uses SetCommandsOp.
     */
    static void registerScrollMsgCommands () {
        System.out.print ("ShowScrollMsg");
        GameScreen.interpreter.register (showCommand);
        System.out.print ("SetScrollMsgDismiss");
        GameScreen.interpreter.register (dismissCommand);
        System.out.print ("SetScrollMsgType");
        GameScreen.interpreter.register (typeCommand);
        System.out.print ("SetScrollMsgChoice");
        GameScreen.interpreter.register (choiceCommand);
    }
}
