// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Light: keeps colour, intensity and mode.
package javax.microedition.m3g;

/**
 * Unlike M3G, setMode accepts any value instead of throwing.
 */
public class Light extends Node {
	public static final int AMBIENT = 128, DIRECTIONAL = 129, OMNI = 130, SPOT = 131;
	int color = 0xFFFFFF, mode = DIRECTIONAL;
	float intensity = 1;

	public int getColor() {
		return color;
	}

	public void setColor(int rgb) {
		color = rgb & 0xFFFFFF;
	}

	public float getIntensity() {
		return intensity;
	}

	public void setIntensity(float i) {
		intensity = i;
	}

	public void setMode(int m) {
		mode = m;
	}
}
