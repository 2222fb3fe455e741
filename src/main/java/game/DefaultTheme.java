/*
 * Supplies LWUIT with its implementation by returning the shared engine held in Midlet.engine.
 */
package game;

import com.sun.lwuit.impl.ImplementationFactory;
import com.sun.lwuit.impl.LWUITImplementation;

final class DefaultTheme extends ImplementationFactory {

	DefaultTheme(GameScreen screen) {
	}

	@Override
	public final LWUITImplementation createImplementation() {
		return Midlet.engine;
	}

}
