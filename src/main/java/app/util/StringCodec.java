package app.util;

import java.io.ByteArrayOutputStream;

/**
 * Base64 text to bytes; characters outside the alphabet, such as line breaks, are skipped and '='
 * ends the data.
 */
public final class StringCodec {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static byte[] decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(s.length() * 3 / 4);
		int bits = 0, count = 0;
		for (int i = 0; i < s.length() && s.charAt(i) != '='; i++) {
			int v = ALPHABET.indexOf(s.charAt(i));
			if (v < 0) {
				continue;
			}
			bits = (bits << 6) | v;
			count += 6;
			if (count >= 8) {
				count -= 8;
				out.write((bits >> count) & 0xff);
			}
		}
		return out.toByteArray();
	}
}
