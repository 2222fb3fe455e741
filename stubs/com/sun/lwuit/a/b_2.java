/* Stand-in for LWUIT (not the library): the implementation factory, under the name the game's code uses. */
package com.sun.lwuit.a;

/** Implementation factory: registered once, asked by Display.init for the implementation. */
public abstract class b_2 {
	private static b_2 factory;

	/** Registers the factory. */
	public static void a(b_2 f) {
		factory = f;
	}

	/** The implementation of the registered factory. */
	public static a_2 implementation() {
		return factory.a_4();
	}

	/** Returns the implementation. */
	public abstract a_2 a_4();
}
