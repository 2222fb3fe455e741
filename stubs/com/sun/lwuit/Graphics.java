/* Stand-in for LWUIT (not the library): graphics wrapping a MIDP Graphics. */
package com.sun.lwuit;

/** Graphics; getGraphics() is the MIDP Graphics it draws with. */
public final class Graphics {
	final javax.microedition.lcdui.Graphics g;
	private Font font;

	Graphics(javax.microedition.lcdui.Graphics g) {
		this.g = g;
	}

	public Object getGraphics() {
		return g;
	}

	public void setColor(int rgb) {
		g.setColor(rgb);
	}

	/** Sets the font (a null font is ignored). */
	public void setFont(Font f) {
		if (f != null) {
			font = f;
			g.setFont(f.f);
		}
	}

	public Font getFont() {
		return font != null ? font : new Font(g.getFont());
	}

	public int getClipWidth() {
		return g.getClipWidth();
	}

	public int getClipHeight() {
		return g.getClipHeight();
	}

	public void drawImage(Image img, int x, int y) {
		g.drawImage(img.img, x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
	}

	public void drawChars(char[] data, int offset, int length, int x, int y) {
		g.drawChars(data, offset, length, x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
	}
}
