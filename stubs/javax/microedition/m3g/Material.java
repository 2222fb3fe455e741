// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Material: keeps colours and shininess.
package javax.microedition.m3g;

public class Material extends Object3D {
	public static final int AMBIENT = 1024, DIFFUSE = 2048, EMISSIVE = 4096, SPECULAR = 8192;
	int[] colors = {0x333333, 0xFFCCCCCC, 0, 0};
	float shininess;

	/** target: one or more of AMBIENT, DIFFUSE, EMISSIVE, SPECULAR ORed together. */
	public void setColor(int target, int argb) {
		if ((target & ~0x3C00) != 0 || target == 0) throw new IllegalArgumentException();
		for (int i = 0; i < 4; i++) if ((target & (AMBIENT << i)) != 0) colors[i] = i == 1 ? argb : argb & 0xFFFFFF;
	}

	public int getColor(int target) {
		for (int i = 0; i < 4; i++) if (target == AMBIENT << i) return colors[i];
		throw new IllegalArgumentException();
	}

	public void setShininess(float s) {
		if (s < 0 || s > 128) throw new IllegalArgumentException();
		shininess = s;
	}
}
