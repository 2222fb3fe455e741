/*
 * Holds a text and its delay, expiring at frame time plus delay.
 */
package game;

final class TimedMessage{
	long expiresAt;
	int delay;
	String text;

	public TimedMessage(EffectQueue eq, String s, int t) {
		text = s;
		delay = t;
		expiresAt = GameScreen.lastFrameTime + delay;
	}
}
