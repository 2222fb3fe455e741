package app.util;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import game.GameScreen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Common utility methods.
 * 
 */
public final class TextUtil
{
  /**
   * Holds up to five digits, filled from the end; reused on every call to avoid allocation.
   */
  private static char[] digitBuffer = { '0', '0', '0', '0', '0' };

  
  /**
   * Draw a gradient line by line, starting at the origin.
   * 
   * @param g Graphics object to draw with.
   * @param color1 First color value to interpolate.
   * @param color2 Second color value to interpolate.
   * @param x Unused.
   * @param y Unused.
   * @param width Width of gradient, in pixels.
   * @param height Hieht of gradient, in pixels.
   * @param scale Unused.
   */
  public static void drawGradient(Graphics g, int color1, int color2, int x, int y, int width, int height, int scale)
  {
    // Always draws from the origin; x, y and scale are ignored.
    for (int i = 0; i < height; i++) {
      // Weight of color1 falls from height to 0 across the rows. Example: height 5 gives 5, 3, 2,
      // 1, 0. A single row gets color2.
      int color1Level = height * (height - 1 - i) / Math.max(height - 1, 1);
      int color2Level = height - color1Level;
      int red = ((color1 >> 16 & 0xff) * color1Level + (color2 >> 16 & 0xff) * color2Level) / height;
      int green = ((color1 >> 8 & 0xff) * color1Level + (color2 >> 8 & 0xff) * color2Level) / height;
      int blue = ((color1 & 0xff) * color1Level + (color2 & 0xff) * color2Level) / height;
      g.setColor(red << 16 | green << 8 | blue);
      g.drawLine(0, i, width - 1, i);
    }
  }  
  
  /**
   * Split a string into a vector to fit in a given width,
   * breaking at word boundaries.
   *
   * @param text Text to test fit of.
   * @param font Font to test fit for.
   * @param width Width to fit text into.
   * @param wrappedStrings A vector of strings, one per line to break at.
   *
   * @return The filled vector of lines.
   */
  public static Vector wrapText(String text, Font font, int width, Vector wrappedStrings)
  {
    String partial;
    int breakLocation;
    boolean forcedBreak;
    
    // The given vector is cleared and refilled; each line is trimmed.
    wrappedStrings.removeAllElements();
    do {
      partial = "";
      forcedBreak = false;
      // '|' marks a forced line break; text after it waits in partial.
      breakLocation = text.indexOf('|');
      if (breakLocation > -1) {
        forcedBreak = true;
        partial = text.substring(breakLocation + 1);
        text = text.substring(0, breakLocation);
      }
      boolean noBreaks = false;
      while (font.stringWidth(text) > width && noBreaks == false) {
        breakLocation = text.lastIndexOf(' ');
        // If the forced-break line itself must wrap at a space, '|' is put back so the break still
        // follows the words moved out.
        if (forcedBreak == true && breakLocation >= 1) {
          forcedBreak = false;
          partial = "|" + partial;
        }
        // No space past the first character: the line is kept even though it is too wide.
        if (breakLocation < 1) {
          noBreaks = true;
          continue;
        }
        partial = text.substring(breakLocation) + partial;
        text = text.substring(0, breakLocation);
      }
      wrappedStrings.addElement(text.trim());
      text = partial;
    } while (font.stringWidth(partial) > width || partial.indexOf('|') > -1);
    if (partial.length() > 0) {
      wrappedStrings.addElement(partial.trim());
    }
    return wrappedStrings;
  }
  
  /**
   * Fast score display.
   * 
   * @param g Graphics object to draw with.
   * @param value Value to draw.
   * @param x X coordinate to center on.
   * @param y Y coordinate to draw at.
   * @param rgb Color to draw with.
   */
  public static void drawNumber(com.sun.lwuit.Graphics g, int value, int x, int y, int rgb)
  {
    int index = TextUtil.digitBuffer.length;
    // Larger values are drawn as the cap; zero and negatives draw "0".
    int max = (int)(MathUtil.pow(10, index) - 1.0);
    value = value > max ? max : value;
    if (value > 0) {
      while (value > 0 && index > 0) {
        TextUtil.digitBuffer[--index] = (char)(value % 10 + '0');
        value /= 10;
      }
    } else {
      TextUtil.digitBuffer[--index] = '0';
    }

    g.setColor(rgb);
    // Example: 407 leaves "407" at the buffer end with index 2, length 3.
    int length = TextUtil.digitBuffer.length - index;
    // Centers the digits on x using the body font's width.
    x -= GameScreen.bodyFont.charsWidth(TextUtil.digitBuffer, index, length) / 2;
    g.drawChars(TextUtil.digitBuffer, index, length, x, y);
  }

  /**
   * Replace every literal occurrence of a string.
   * 
   * @param s String to search.
   * @param from Text to replace.
   * @param to Text to put in its place.
   *
   * @return s with every occurrence of from replaced by to.
   */
  public static String replaceAll(String s, String from, String to)
  {
    StringBuffer b = new StringBuffer();
    int i = 0;
    for (int j; (j = s.indexOf(from, i)) >= 0; i = j + from.length()) {
      b.append(s.substring(i, j)).append(to);
    }
    return b.append(s.substring(i)).toString();
  }

  /**
   * Form URL encoding of the UTF-8 bytes: letters, digits and -_.* kept, space '+', the rest %XX.
   * 
   * @param s String to encode.
   *
   * @return The encoded string.
   */
  public static String urlEncode(String s)
  {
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
