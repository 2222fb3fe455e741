// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Graphics3D: renders into an lcdui Graphics
// only the background (colour, then the cropped image, tiled where REPEAT); meshes are not drawn.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
	public static final int ANTIALIAS = 2, DITHER = 4, TRUE_COLOR = 8;
	private static Graphics3D instance;
	private Graphics target;
	private int[] line = new int[0];

	private Graphics3D() {
	}

	public static Graphics3D getInstance() {
		if (instance == null) instance = new Graphics3D();
		return instance;
	}

	public void bindTarget(Object target, boolean depthBuffer, int hints) {
		if (this.target != null) throw new IllegalStateException();
		this.target = (Graphics) target;
	}

	public void releaseTarget() {
		target = null;
	}

	public void render(World world) {
		clear(world.getBackground());
	}

	/** Fills the target's clip area with the background (black for null). */
	public void clear(Background bg) {
		Graphics g = target;
		if (g == null) throw new IllegalStateException();
		int x = g.getClipX(), y = g.getClipY(), w = g.getClipWidth(), h = g.getClipHeight();
		g.setColor(bg == null ? 0 : bg.color);
		g.fillRect(x, y, w, h);
		Image2D im = bg == null ? null : bg.image;
		if (im == null || bg.cropW == 0 || bg.cropH == 0 || w <= 0 || h <= 0) return;
		if (line.length < w) line = new int[w];
		for (int j = 0; j < h; j++) {
			int iy = bg.cropY + (int) Math.floor((j + 0.5) * bg.cropH / h);
			iy = wrap(bg.modeY, iy, im.height);
			for (int i = 0; i < w; i++) {
				int ix = wrap(bg.modeX, bg.cropX + (int) Math.floor((i + 0.5) * bg.cropW / w), im.width);
				line[i] = iy >= 0 && ix >= 0 ? im.argb[iy * im.width + ix] : 0;
			}
			g.drawRGB(line, 0, w, x, y + j, w, 1, true);
		}
	}

	/** Image coordinate for mode, or -1 when outside a BORDER image. */
	private static int wrap(int mode, int v, int size) {
		if (mode == Background.REPEAT) return ((v % size) + size) % size;
		return v >= 0 && v < size ? v : -1;
	}
}
