/* Stand-in for LWUIT (not the library): an image wrapping a MIDP image. */
package com.sun.lwuit;

import java.io.IOException;

import javax.microedition.lcdui.game.Sprite;

/** An image; getImage() is the MIDP image. */
public final class Image {
	final javax.microedition.lcdui.Image img;

	Image(javax.microedition.lcdui.Image img) {
		this.img = img;
	}

	/** Loads a PNG resource. */
	public static Image createImage(String path) throws IOException {
		return new Image(javax.microedition.lcdui.Image.createImage(path));
	}

	/** A mutable image. */
	public static Image createImage(int w, int h) {
		return new Image(javax.microedition.lcdui.Image.createImage(w, h));
	}

	/** A mutable image filled with the colour (RGB). */
	public static Image createImage(int w, int h, int fillColor) {
		Image i = createImage(w, h);
		javax.microedition.lcdui.Graphics g = i.img.getGraphics();
		g.setColor(fillColor);
		g.fillRect(0, 0, w, h);
		return i;
	}

	public Object getImage() {
		return img;
	}

	/** Graphics drawing into this (mutable) image. */
	public Graphics getGraphics() {
		return new Graphics(img.getGraphics());
	}

	public int getWidth() {
		return img.getWidth();
	}

	public int getHeight() {
		return img.getHeight();
	}

	/** A copy turned clockwise by 90, 180 or 270 degrees. */
	public Image rotate(int degrees) {
		int t = degrees == 90 ? Sprite.TRANS_ROT90 : degrees == 180 ? Sprite.TRANS_ROT180 : Sprite.TRANS_ROT270;
		return new Image(javax.microedition.lcdui.Image.createImage(img, 0, 0, img.getWidth(), img.getHeight(), t));
	}
}
