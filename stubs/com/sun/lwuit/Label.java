/* Stand-in for LWUIT (not the library): a text label. */
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

/** A line of text; alignment 4 centres it, 3 puts it right, anything else left. */
public class Label extends Component {
	private String text;
	private int align;

	public Label(String text) {
		this("Label", text);
	}

	Label(String id, String text) {
		super(id);
		this.text = text;
	}

	/** Sets the text; the preferred size is then measured from it again. */
	public void setText(String text) {
		this.text = text;
		setPreferredSize(null);
		repaint();
	}

	public void setAlignment(int align) {
		this.align = align;
	}

	Dimension contentSize() {
		Font f = getStyle().font;
		return new Dimension(f.stringWidth(text) + 2 * PAD, f.getHeight() + 2 * PAD);
	}

	public void paint(Graphics g) {
		Style s = getStyle();
		int w = s.font.stringWidth(text);
		g.g.setFont(s.font.f);
		g.g.setColor(focus ? s.selFg : s.fg);
		g.g.drawString(text, align == 4 ? x + (width - w) / 2 : align == 3 ? x + width - PAD - w : x + PAD,
				y + (height - s.font.getHeight()) / 2, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
	}
}
