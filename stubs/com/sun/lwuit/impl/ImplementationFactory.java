/* Stand-in for LWUIT (not the library): the implementation factory. */
package com.sun.lwuit.impl;

/** Implementation factory: registered once, asked by Display.init for the implementation. */
public abstract class ImplementationFactory {
	private static ImplementationFactory instance;

	/** Registers the factory. */
	public static void setInstance(ImplementationFactory f) {
		instance = f;
	}

	/** The registered factory. */
	public static ImplementationFactory getInstance() {
		return instance;
	}

	/** Returns the implementation. */
	public abstract LWUITImplementation createImplementation();
}
