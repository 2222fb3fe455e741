// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Fog: keeps mode, density, distances, colour.
package javax.microedition.m3g;

/**
 * Unlike M3G's Fog, has no getters for mode, near or far.
 */
public class Fog extends Object3D {
	public static final int EXPONENTIAL = 80, LINEAR = 81;
	int mode = LINEAR, color;
	float density = 1, near, far = 1;

	public void setMode(int m) {
		if (m != EXPONENTIAL && m != LINEAR) throw new IllegalArgumentException();
		mode = m;
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float d) {
		if (d < 0) throw new IllegalArgumentException();
		density = d;
	}

	public void setLinear(float near, float far) {
		this.near = near;
		this.far = far;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int rgb) {
		color = rgb & 0xFFFFFF;
	}
}
