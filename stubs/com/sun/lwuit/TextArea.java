/* Stand-in for LWUIT (not the library): a multi-line text field edited in the MIDP TextBox. */
package com.sun.lwuit;

import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

/**
 * Shows its text wrapped in rows x cols. FIRE (on release) or a tap opens the MIDP TextBox:
 * OK takes the edited text, Cancel keeps the old one; then the LWUIT canvas is shown again.
 */
public class TextArea extends Component {
	private static int maxSize = 124;
	private static boolean degrade;
	private String text;
	private final int rows, cols;
	private boolean grow = true;

	public TextArea(String text, int rows, int cols) {
		super("TextArea");
		this.rows = rows;
		this.cols = cols;
		focusable = true;
		setText(text);
	}

	/** Sets the text; null leaves "". */
	public void setText(String text) {
		this.text = text == null ? "" : text;
		repaint();
	}

	public String getText() {
		return text;
	}

	/** Whether the preferred height grows past rows with the text. */
	public void setGrowByContent(boolean grow) {
		this.grow = grow;
	}

	/** Maximum size of the editor's text. */
	public static void setDefaultMaxSize(int size) {
		maxSize = size;
	}

	/** Whether the maximum size is halved until the platform's editor accepts it. */
	public static void setAutoDegradeMaxSize(boolean b) {
		degrade = b;
	}

	Dimension contentSize() {
		Font f = getStyle().font;
		int w = cols * f.f.charWidth('M');
		int n = grow ? Math.max(rows, wrap(text, f, w).size()) : rows;
		return new Dimension(w + 2 * PAD, n * f.getHeight() + 2 * PAD);
	}

	public void paint(Graphics g) {
		Style s = getStyle();
		int fh = s.font.getHeight();
		Vector lines = wrap(text, s.font, width - 2 * PAD);
		g.g.setFont(s.font.f);
		g.g.setColor(focus ? s.selFg : s.fg);
		for (int i = 0; i < lines.size() && (i + 1) * fh <= height - 2 * PAD; i++) {
			g.g.drawString((String) lines.elementAt(i), x + PAD, y + PAD + i * fh, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
		}
	}

	public void keyReleased(int keyCode) {
		if (Display.getInstance().getGameAction(keyCode) == javax.microedition.lcdui.Canvas.FIRE) {
			edit();
		}
	}

	public void pointerReleased(int x, int y) {
		if (!isDragActivated()) {
			edit();
		}
	}

	private void edit() {
		final Display d = Display.getInstance();
		TextBox box = null;
		for (int max = maxSize; box == null; max /= 2) {
			try {
				box = new TextBox("", text, max, TextField.ANY);
			} catch (IllegalArgumentException ex) {
				if (!degrade || max < 2) {
					throw ex;
				}
			}
		}
		final TextBox editor = box;
		final javax.microedition.lcdui.Command ok = new javax.microedition.lcdui.Command("OK", javax.microedition.lcdui.Command.OK, 1);
		editor.addCommand(ok);
		editor.addCommand(new javax.microedition.lcdui.Command("Cancel", javax.microedition.lcdui.Command.CANCEL, 1));
		editor.setCommandListener(new CommandListener() {
			public void commandAction(javax.microedition.lcdui.Command c, Displayable dsp) {
				if (c == ok) {
					setText(editor.getString());
				}
				d.lcd.setCurrent(d.impl.canvas());
			}
		});
		d.lcd.setCurrent(editor);
	}

	/** The text's lines: broken at '\n' and, to fit width, at spaces. */
	static Vector wrap(String s, Font f, int width) {
		Vector v = new Vector();
		int start = 0;
		while (start <= s.length()) {
			int nl = s.indexOf('\n', start);
			String para = nl < 0 ? s.substring(start) : s.substring(start, nl);
			String line = "";
			int i = 0;
			while (i < para.length()) {
				int sp = para.indexOf(' ', i);
				String word = sp < 0 ? para.substring(i) : para.substring(i, sp + 1);
				if (line.length() > 0 && f.stringWidth((line + word).trim()) > width) {
					v.addElement(line.trim());
					line = "";
				}
				line += word;
				i += word.length();
			}
			v.addElement(line.trim());
			if (nl < 0) {
				break;
			}
			start = nl + 1;
		}
		return v;
	}
}
