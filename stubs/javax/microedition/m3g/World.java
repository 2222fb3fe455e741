// Stand-in for JSR-184 (M3G) javax.microedition.m3g.World: scene root with active camera and background.
package javax.microedition.m3g;

import java.util.Vector;

public class World extends Group {
	Camera camera;
	Background background;

	public Camera getActiveCamera() {
		return camera;
	}

	public void setActiveCamera(Camera c) {
		if (c == null) throw new NullPointerException();
		camera = c;
	}

	public Background getBackground() {
		return background;
	}

	public void setBackground(Background b) {
		background = b;
	}

	void refs(Vector v) {
		super.refs(v);
		v.addElement(camera);
		v.addElement(background);
	}
}
