package game;

/**
 * The only override hands out Midlet.engine. The screen argument is ignored.
 */
final class DefaultTheme extends com.sun.lwuit.a.b_2 {

	DefaultTheme(GameScreen screen) {
	}

	@Override
	public final com.sun.lwuit.a.a_2 a_4() {
		return Midlet.engine;
	}

}
