// Stand-in for JSR-184 (M3G) javax.microedition.m3g.CompositingMode: keeps blending and alpha threshold.
package javax.microedition.m3g;

/**
 * Unlike M3G, has no getters or depth-test settings.
 */
public class CompositingMode extends Object3D {
	public static final int ALPHA = 64, ALPHA_ADD = 65, MODULATE = 66, MODULATE_X2 = 67, REPLACE = 68;
	int blending = REPLACE;
	float threshold;

	public void setBlending(int b) {
		if (b < ALPHA || b > REPLACE) throw new IllegalArgumentException();
		blending = b;
	}

	public void setAlphaThreshold(float t) {
		if (t < 0 || t > 1) throw new IllegalArgumentException();
		threshold = t;
	}
}
