/* Stand-in for LWUIT (not the library): the UI manager. */
package com.sun.lwuit.plaf;

import java.util.Hashtable;

import com.sun.lwuit.Font;

/**
 * Holds the theme (a Hashtable of String properties from a .res file, see com.sun.lwuit.util.Resources)
 * and makes component styles from it. A property is looked up as "ID.key" and then as "key";
 * ID is Form, Title, SoftButton, Label, Button, TextArea, Container or Dialog; keys: fgColor,
 * bgColor, sel#fgColor, sel#bgColor (hex RRGGBB), transparency (0..255), font (a font name of
 * the resource file), margin (top,left,bottom,right) and border (hex RRGGBB).
 */
public class UIManager {
	private static final UIManager instance = new UIManager();
	private Hashtable theme = new Hashtable();

	/** The UI manager. */
	public static UIManager getInstance() {
		return instance;
	}

	/** Sets the theme's properties. */
	public void setThemeProps(Hashtable theme) {
		this.theme = theme;
	}

	/** A new style for components of the given ID. */
	public Style getComponentStyle(String id) {
		Style s = new Style();
		s.fg = color(id, "fgColor", 0xffffff);
		s.bg = color(id, "bgColor", 0);
		s.selFg = color(id, "sel#fgColor", s.fg);
		s.selBg = color(id, "sel#bgColor", s.bg);
		String v = get(id, "transparency");
		s.transparency = v == null ? 0 : Integer.parseInt(v);
		v = get(id, "font");
		s.font = v == null ? null : Font.getBitmapFont(v);
		if (s.font == null) {
			s.font = Font.getDefaultFont();
		}
		v = get(id, "margin");
		for (int i = 0; v != null && i < 4; i++) {
			int comma = v.indexOf(',');
			s.margin[i] = Integer.parseInt((comma < 0 ? v : v.substring(0, comma)).trim());
			v = comma < 0 ? null : v.substring(comma + 1);
		}
		v = get(id, "border");
		if (v != null) {
			s.border = new Border(Integer.parseInt(v, 16));
		}
		return s;
	}

	private String get(String id, String key) {
		Object v = theme.get(id + "." + key);
		return (String) (v != null ? v : theme.get(key));
	}

	private int color(String id, String key, int dflt) {
		String v = get(id, key);
		return v == null ? dflt : Integer.parseInt(v, 16);
	}
}
