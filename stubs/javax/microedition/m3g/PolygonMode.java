// Stand-in for JSR-184 (M3G) javax.microedition.m3g.PolygonMode: keeps culling and perspective correction.
package javax.microedition.m3g;

public class PolygonMode extends Object3D {
	public static final int CULL_BACK = 160, CULL_FRONT = 161, CULL_NONE = 162;
	int culling = CULL_BACK;
	boolean perspective;

	public void setCulling(int c) {
		if (c < CULL_BACK || c > CULL_NONE) throw new IllegalArgumentException();
		culling = c;
	}

	public void setPerspectiveCorrectionEnable(boolean b) {
		perspective = b;
	}
}
