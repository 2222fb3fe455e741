/*
 * Keeps the on-screen message log. addMessage wraps text to the screen width and pushes new
 * TimedLabel lines to the front. paintLines trims, expires and fades them, then draws them upward
 * from the bottom over a dimmed strip. addMessage does nothing until an instance has been
 * constructed. updateLineCount sets maxLines from the image height; while maxLines is still 0, a
 * paint that is not a dry run removes every line.
 */
package game;

import app.util.TextUtil;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MessageLog {
	private static int maxLines;

	private static MessageLog instance = null;

	/**
	 * Index 0 of lines is the bottom, newest line; wrappedLines is filled by TextUtil.wrapText on
	 * each addMessage.
	 */
	private static Vector lines = new Vector(),
			wrappedLines = new Vector();

	public static Font font = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	protected MessageLog() {
		if (instance == null) {
			instance = this;
		}
	}

	static void updateLineCount() {
		float percent = 0.35f;

		// Allows 35% of the image height in font lines, clamped to 3 to 7. Example: height 320 and
		// font 14 give 8, capped to 7.
		MessageLog.maxLines = Math.max((int) (GameScreen.currentImage.getHeight()
				* percent / MessageLog.font.getHeight()), 3);

		MessageLog.maxLines = Math.min(MessageLog.maxLines, 7);

		System.out.println(
						(MessageLog.class).getName() +
								": setting NUM_LINES to " +
								MessageLog.maxLines);
	}

	public synchronized static void addMessage(String message) {
		if (MessageLog.instance != null) {
			TextUtil.wrapText(message, MessageLog.font,
					GameScreen.currentImage.getWidth(), MessageLog.wrappedLines);

			// If the new text's wrapped lines match the newest shown lines, last wrapped line
			// against index 0 and so on, those labels restart at full alpha and no duplicate is
			// added.
			if (MessageLog.wrappedLines.size() <= MessageLog.lines.size()) {
				// compare lines to the currently displayed lines
				boolean equalsLastMessage = true;
				for (int i = MessageLog.wrappedLines.size() - 1, j = 0; i >= 0
						&& equalsLastMessage; i--) {
					TimedLabel tm = (TimedLabel) MessageLog.lines.elementAt(j++);
					String line = tm.toString();
					if (line.compareTo((String) MessageLog.wrappedLines.elementAt(i)) != 0) {
						equalsLastMessage = false;
					}
				}

				if (equalsLastMessage) {
					// reset position
					for (int i = 0; i < MessageLog.wrappedLines.size(); i++) {
						TimedLabel tm = (TimedLabel) MessageLog.lines.elementAt(i);
						tm.start(i, true);
						tm.alpha = 255;
					}
					return;
				}
			}

			// Each line is inserted at index 0 in order, so the last wrapped line ends at the
			// bottom and the message reads top-down.
			for (int i = 0; i < MessageLog.wrappedLines.size(); i++) {
				MessageLog.lines.insertElementAt(new TimedLabel(MessageLog.instance,
						(String) MessageLog.wrappedLines.elementAt(i)), 0);
			}
		}
	}

	public static void paintLines(Graphics g, boolean dryrun) {
		if (!dryrun && !Midlet.destroyed) {
			// remove overflow
			boolean restart = false;

			// Drops the oldest lines beyond maxLines, then makes the remaining labels restart
			// their timers.
			for (int i = MessageLog.lines.size(); i > MessageLog.maxLines;) {
				i--;
				MessageLog.lines.removeElementAt(i);
				restart = true;
			}

			// update timer
			for (int i = MessageLog.lines.size(); i-- > 0;) {
				TimedLabel tm = (TimedLabel) MessageLog.lines.elementAt(i);
				boolean expired = tm.started
						&& GameScreen.lastFrameTime > tm.endTime;
				if (expired) {
					MessageLog.lines.removeElementAt(i);
					continue;
				}
				tm.start(i, restart);
			}
		}

		// dim stuff below
		if (MessageLog.lines.size() > 0) {
			int color = g.getColor();
			int y0 = g.getClipHeight();
			int fh = g.getFont().getHeight() + 2;

			g.drawRGB(GameScreen.dimPixels, 0, g.getClipWidth(), 0, y0 - fh
					* MessageLog.lines.size(), g.getClipWidth(), fh
					* MessageLog.lines.size(), true);

			for (int i = 0; i < MessageLog.lines.size(); i++) {
				TimedLabel tm = (TimedLabel) MessageLog.lines.elementAt(i);

				// Draws with the current alpha, then moves it toward 32 in proportion to the frame
				// time. Example: alpha 255, a 4000 duration and a 100 frame lower it by about 5.6.
				// Gray never goes below 32.
				int alpha = tm.alpha;
				tm.alpha -= (float) GameScreen.frameTimeMs
						/ (tm.endTime - tm.startTime) * (tm.alpha - 32);

				g.setGrayScale(alpha < 32 ? 32 : alpha);

				g.drawString(tm.toString(), 0, y0 - 2 + 1, Graphics.LEFT
						| Graphics.BOTTOM);

				y0 -= fh;
			}

			g.setColor(color);
		}
	}

	static Vector getLines() {
		return MessageLog.lines;
	}

	/**
	 * Returns true when there are lines.
	 */
	public static boolean hasLines() {
		return !MessageLog.lines.isEmpty();
	}
}
