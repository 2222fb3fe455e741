/* Stand-in for LWUIT (not the library): fonts, each standing on a MIDP system font. */
package com.sun.lwuit;

import java.util.Hashtable;

/** A font. Named ("bitmap") fonts are registered by the resource files that declare them. */
public final class Font {
	private static final Hashtable named = new Hashtable();
	private static Font dflt;
	final javax.microedition.lcdui.Font f;

	Font(javax.microedition.lcdui.Font f) {
		this.f = f;
	}

	/** Registers a named font (MIDP face, style and size constants). */
	public static void register(String name, int face, int style, int size) {
		named.put(name, new Font(javax.microedition.lcdui.Font.getFont(face, style, size)));
	}

	/** The font of that name from the loaded resource files, or null. */
	public static Font getBitmapFont(String name) {
		return (Font) named.get(name);
	}

	/** The MIDP default font. */
	public static Font getDefaultFont() {
		if (dflt == null) {
			dflt = new Font(javax.microedition.lcdui.Font.getDefaultFont());
		}
		return dflt;
	}

	public int charsWidth(char[] ch, int offset, int length) {
		return f.charsWidth(ch, offset, length);
	}

	public int stringWidth(String s) {
		return f.stringWidth(s);
	}

	public int getHeight() {
		return f.getHeight();
	}
}
