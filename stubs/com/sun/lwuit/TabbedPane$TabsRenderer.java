/* Stand-in for LWUIT (not the library): URL encoding, under the class name the game's code imports. */
package com.sun.lwuit;

import java.io.UnsupportedEncodingException;

public final class TabbedPane$TabsRenderer {
	/** Form URL encoding of the UTF-8 bytes: letters, digits and -_.* kept, space '+', the rest %XX. */
	public static String urlEncode(String s) {
		byte[] d;
		try {
			d = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			d = s.getBytes();
		}
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < d.length; i++) {
			int c = d[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.*".indexOf(c) >= 0) {
				b.append((char) c);
			} else if (c == ' ') {
				b.append('+');
			} else {
				b.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
			}
		}
		return b.toString();
	}
}
