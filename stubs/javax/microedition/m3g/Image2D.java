// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Image2D: an image kept as ARGB pixels,
// made from an lcdui Image or from pixel bytes.
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {
	public static final int ALPHA = 96, LUMINANCE = 97, LUMINANCE_ALPHA = 98, RGB = 99, RGBA = 100;
	final int format, width, height;
	final int[] argb;

	public Image2D(int format, Object image) {
		this(format, ((Image) image).getWidth(), ((Image) image).getHeight());
		((Image) image).getRGB(argb, 0, width, 0, 0, width, height);
		if (format == RGB || format == LUMINANCE) for (int i = 0; i < argb.length; i++) argb[i] |= 0xFF000000;
	}

	public Image2D(int format, int width, int height, byte[] pixels) {
		this(format, width, height);
		decode(pixels, null);
	}

	Image2D(int format, int width, int height) {
		if (format < ALPHA || format > RGBA || width < 1 || height < 1) throw new IllegalArgumentException();
		this.format = format;
		this.width = width;
		this.height = height;
		argb = new int[width * height];
	}

	/** Fills the pixels from bytes in this format, or from palette indices when palette is given. */
	void decode(byte[] px, byte[] palette) {
		int bpp = format == RGBA ? 4 : format == RGB ? 3 : format == LUMINANCE_ALPHA ? 2 : 1;
		for (int i = 0; i < argb.length; i++) {
			byte[] src = px;
			int o = i * bpp;
			if (palette != null) {
				src = palette;
				o = (px[i] & 0xFF) * bpp;
			}
			int a = 255, r, g, b;
			if (format == ALPHA) {
				r = g = b = 255;
				a = src[o] & 0xFF;
			} else if (bpp <= 2) {
				r = g = b = src[o] & 0xFF;
				if (bpp == 2) a = src[o + 1] & 0xFF;
			} else {
				r = src[o] & 0xFF;
				g = src[o + 1] & 0xFF;
				b = src[o + 2] & 0xFF;
				if (bpp == 4) a = src[o + 3] & 0xFF;
			}
			argb[i] = a << 24 | r << 16 | g << 8 | b;
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
