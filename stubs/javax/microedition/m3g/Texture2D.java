// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Texture2D: keeps its image (and, as a
// Transformable, its texture-coordinate transform).
package javax.microedition.m3g;

import java.util.Vector;

public class Texture2D extends Transformable {
	Image2D image;

	public Texture2D(Image2D image) {
		setImage(image);
	}

	public Image2D getImage() {
		return image;
	}

	public void setImage(Image2D i) {
		if (i == null) throw new NullPointerException();
		image = i;
	}

	void refs(Vector v) {
		v.addElement(image);
	}
}
