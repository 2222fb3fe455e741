/*
 * Holds a log label's text, its alpha and its display window; start sets the window once, or again
 * for dialogs.
 */
package game;

final class TimedLabel {
    private String label = null;
    long startTime, endTime;
    int alpha;
    boolean started = false;

    public TimedLabel(MessageLog log, String label) {
        this.label = label;
        alpha = 255;
    }

    public final String toString() {
        return label;
    }

    public final void start(int index, boolean dialog) {
        if (!started || dialog) {
            startTime = GameScreen.lastFrameTime;
            // For example, with 5 log lines and index 3, the window is (5-3) × 2400 × 2 = 9600
            // past the last frame time.
            endTime = GameScreen.lastFrameTime +
                (((MessageLog.getLines().size() - index) * 2400) * 2);
            started = true;
        }
    }
}
