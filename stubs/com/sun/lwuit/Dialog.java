/* Stand-in for LWUIT (not the library): modal dialogs. */
package com.sun.lwuit;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;

import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

/**
 * A modal dialog drawn over the form that was current: title, wrapped text and a row of
 * commands. Left/right move the selection; up/down scroll text that does not fit, else move
 * the selection too; FIRE or a tap on a command closes it with that command.
 */
public class Dialog extends Form {
	private static final AlertType[] SOUNDS = { AlertType.ALARM, AlertType.CONFIRMATION, AlertType.ERROR, AlertType.INFO, AlertType.WARNING };
	private String head, text;
	private Command[] cmds;
	private int sel, top, visible, fh, bx, by, bw, bh, th, rowY, rowH, cellW;
	private Vector lines;
	private Form prev;
	private Command result;
	private Style buttonStyle;
	volatile boolean closed;

	protected Dialog() {
		super("Dialog");
	}

	/**
	 * Shows a dialog and returns the chosen command (a null text shows none). type 1..5 plays the sound of MIDP's
	 * ALARM, CONFIRMATION, ERROR, INFO or WARNING alert (0: none); the timeout is ignored. On
	 * the event thread this runs a nested event loop, on any other thread it waits.
	 */
	public static Command show(String title, String text, Command[] cmds, int type, Command defaultCommand, long timeout) {
		Dialog d = new Dialog();
		Display disp = Display.getInstance();
		d.head = title;
		d.text = text == null ? "" : text;
		d.cmds = cmds;
		d.prev = disp.getCurrent();
		for (int i = 0; i < cmds.length; i++) {
			if (cmds[i] == defaultCommand) {
				d.sel = i;
			}
		}
		if (type > 0 && type <= SOUNDS.length) {
			SOUNDS[type - 1].playSound(disp.lcd);
		}
		d.show();
		disp.waitFor(d);
		return d.result;
	}

	void layout(int w, int h) {
		if (prev != null) {
			prev.layout(w, h);
		}
		if (buttonStyle == null) {
			buttonStyle = UIManager.getInstance().getComponentStyle("Button");
			titleStyle = UIManager.getInstance().getComponentStyle("Title");
		}
		Style s = getStyle();
		width = w;
		fh = s.font.getHeight();
		bx = 2 * PAD;
		bw = w - 4 * PAD;
		lines = TextArea.wrap(text, s.font, bw - 2 * PAD);
		th = titleStyle.font.getHeight() + 2 * PAD;
		rowH = buttonStyle.font.getHeight() + 2 * PAD;
		visible = Math.max(1, Math.min(lines.size(), (h - 4 * PAD - th - rowH - 3 * PAD) / fh));
		bh = th + visible * fh + rowH + 3 * PAD;
		by = (h - bh) / 2;
		rowY = by + bh - rowH - PAD;
		cellW = (bw - 2 * PAD) / cmds.length;
	}

	public void paint(Graphics g) {
		javax.microedition.lcdui.Graphics lg = g.g;
		if (prev != null) {
			prev.paint(g);
		}
		Style s = getStyle(), b = buttonStyle;
		bar(lg, s, bx, by, bw, bh);
		for (int i = 0; i < visible && top + i < lines.size(); i++) {
			lg.drawString((String) lines.elementAt(top + i), bx + PAD, by + th + PAD + i * fh, TL);
		}
		if (s.border != null) {
			lg.setColor(s.border.color);
			lg.drawRect(bx, by, bw - 1, bh - 1);
		}
		bar(lg, titleStyle, bx, by, bw, th);
		lg.drawString(head, bx + bw / 2, by + PAD, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.HCENTER);
		for (int i = 0; i < cmds.length; i++) {
			int cx = bx + PAD + i * cellW;
			boolean on = i == sel;
			lg.setColor(on ? b.selBg : b.bg);
			lg.fillRect(cx + 1, rowY, cellW - 2, rowH);
			lg.setColor(on ? b.selFg : b.border != null ? b.border.color : b.bg);
			lg.drawRect(cx + 1, rowY, cellW - 3, rowH - 1);
			lg.setColor(on ? b.selFg : b.fg);
			lg.setFont(b.font.f);
			lg.drawString(cmds[i].name, cx + cellW / 2, rowY + PAD, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.HCENTER);
		}
	}

	void key(int keyCode, boolean release) {
		int a = Display.getInstance().getGameAction(keyCode), n = cmds.length;
		if (release) {
			if (a == Canvas.FIRE) {
				close(cmds[sel]);
			}
			return;
		}
		if (a == Canvas.UP && top > 0) {
			top--;
		} else if (a == Canvas.DOWN && top + visible < lines.size()) {
			top++;
		} else if (a == Canvas.LEFT || a == Canvas.UP) {
			sel = (sel + n - 1) % n;
		} else if (a == Canvas.RIGHT || a == Canvas.DOWN) {
			sel = (sel + 1) % n;
		}
		repaint();
	}

	void pointer(int px, int py) {
		int i = (px - bx - PAD) / cellW;
		if (py >= rowY && py < rowY + rowH && px >= bx + PAD && i < cmds.length) {
			close(cmds[i]);
		}
	}

	/** Closes with c: the form under it (skipping closed dialogs) becomes current again. */
	private void close(Command c) {
		Display d = Display.getInstance();
		if (d.getCurrent() == this) {
			Form p = prev;
			while (p instanceof Dialog && ((Dialog) p).closed) {
				p = ((Dialog) p).prev;
			}
			d.setCurrent(p);
		}
		// The waiting thread resumes only once the form under the dialog is back.
		synchronized (this) {
			result = c;
			closed = true;
			notifyAll();
		}
	}
}
