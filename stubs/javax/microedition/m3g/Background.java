// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Background: colour, image, image modes and crop.
package javax.microedition.m3g;

import java.util.Vector;

public class Background extends Object3D {
	public static final int BORDER = 32, REPEAT = 33;
	int color, modeX = BORDER, modeY = BORDER, cropX, cropY, cropW, cropH;
	Image2D image;

	public int getColor() {
		return color;
	}

	public void setColor(int argb) {
		color = argb;
	}

	public Image2D getImage() {
		return image;
	}

	/** Also resets the crop to the whole image. */
	public void setImage(Image2D i) {
		// Any format is accepted here, while M3G throws IllegalArgumentException for an image that
		// is not RGB or RGBA.
		image = i;
		cropX = cropY = 0;
		cropW = i != null ? i.width : 0;
		cropH = i != null ? i.height : 0;
	}

	public void setImageMode(int x, int y) {
		if (x < BORDER || x > REPEAT || y < BORDER || y > REPEAT) throw new IllegalArgumentException();
		modeX = x;
		modeY = y;
	}

	public void setCrop(int x, int y, int w, int h) {
		if (w < 0 || h < 0) throw new IllegalArgumentException();
		cropX = x;
		cropY = y;
		cropW = w;
		cropH = h;
	}

	public int getCropX() {
		return cropX;
	}

	public int getCropY() {
		return cropY;
	}

	void refs(Vector v) {
		v.addElement(image);
	}
}
