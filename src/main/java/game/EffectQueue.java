/*
 * Runs queued script snippets once their time comes and repeats or drops each one based on the
 * number the interpreter leaves afterwards. addEffect queues a snippet with its repeat delay, tick
 * checks the queue each frame, and map resets empty it through clearEffects.
 */
package game;

import java.util.Vector;

public final class EffectQueue {
    private static EffectQueue instance = new EffectQueue();
    private static Vector effects = new Vector();

    public static void addEffect(int delay, String text) {
        effects.addElement(new TimedMessage(instance, new StringBuffer().append(text)
            .append(" ")
            .toString(), delay
        ));
    }

    static void clearEffects() {
        effects.removeAllElements();
    }

    public static void tick() {
        int i = effects.size();
        // The loop runs from the end so that removeElementAt(i) only shifts elements that were
        // already visited, and none is skipped.
        while (i-- > 0) {
            TimedMessage message = (TimedMessage) effects.elementAt(i);

            boolean unregister = false;

            if (message.expiresAt <= GameScreen.lastFrameTime) {
                GameScreen.interpreter.interpret(message.text);

                // a positive result re-arms the message, otherwise it is dropped
                if (GameScreen.interpreter.pop() > 0) {
                    message.expiresAt = GameScreen.lastFrameTime + message.delay;
                }
                else {
                    unregister = true;
                }
            }

            if (unregister) {
                effects.removeElementAt(i);
            }
        }
    }
}
