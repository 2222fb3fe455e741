/* Stand-in for LWUIT (not the library): resource files. */
package com.sun.lwuit.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import com.sun.lwuit.Font;
import com.sun.lwuit.Image;

/**
 * A resource file in this stand-in's own plain-text format (UTF-8, one entry a line; blank
 * lines and lines starting with '#' are skipped):
 * <pre>
 * image.NAME=/path.png           an image (PNG resource), got with getImage("NAME")
 * font.NAME=face,style,size      a font, registered for Font.getBitmapFont("NAME"); face is
 *                                system, monospace or proportional; style plain, bold, italic
 *                                or underlined; size small, medium or large (the MIDP font
 *                                standing behind it)
 * theme=NAME                     starts a theme; the key=value lines after it are its
 *                                properties (see com.sun.lwuit.plaf.UIManager for the keys)
 * key=value                      a property of the current theme
 * </pre>
 * Images and fonts are loaded when the file is opened.
 */
public class Resources {
	private static final String WORDS = " system=0 monospace=32 proportional=64 plain=0 bold=1 italic=2 underlined=4 small=8 medium=0 large=16 ";
	private final Vector names = new Vector();
	private final Hashtable themes = new Hashtable(), images = new Hashtable();

	/** Opens the resource file at that resource path. */
	public static Resources open(String path) throws IOException {
		return open(Resources.class.getResourceAsStream(path));
	}

	/** Reads a resource file from the stream. */
	public static Resources open(InputStream in) throws IOException {
		if (in == null) {
			throw new IOException("resource file not found");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		String text = new String(out.toByteArray(), "UTF-8");
		Resources r = new Resources();
		Hashtable theme = null;
		for (int start = 0, end; start < text.length(); start = end + 1) {
			end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end).trim();
			int eq = line.indexOf('=');
			if (line.length() == 0 || line.charAt(0) == '#') {
				continue;
			}
			if (eq < 0) {
				throw new IOException("bad line: " + line);
			}
			String key = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
			if (key.equals("theme")) {
				theme = new Hashtable();
				r.themes.put(value, theme);
				r.names.addElement(value);
			} else if (key.startsWith("image.")) {
				r.images.put(key.substring(6), Image.createImage(value));
			} else if (key.startsWith("font.")) {
				int c1 = value.indexOf(','), c2 = value.indexOf(',', c1 + 1);
				Font.register(key.substring(5), word(value.substring(0, c1)), word(value.substring(c1 + 1, c2)), word(value.substring(c2 + 1)));
			} else if (theme != null) {
				theme.put(key, value);
			}
		}
		return r;
	}

	private static int word(String w) throws IOException {
		int i = WORDS.indexOf(" " + w.trim() + "=");
		if (i < 0) {
			throw new IOException("bad font word: " + w);
		}
		i = WORDS.indexOf('=', i) + 1;
		return Integer.parseInt(WORDS.substring(i, WORDS.indexOf(' ', i)));
	}

	/** The theme names, in file order. */
	public String[] getThemeResourceNames() {
		String[] s = new String[names.size()];
		names.copyInto(s);
		return s;
	}

	/** A theme's properties. */
	public Hashtable getTheme(String name) {
		return (Hashtable) themes.get(name);
	}

	/** An image by name. */
	public Image getImage(String name) {
		return (Image) images.get(name);
	}
}
