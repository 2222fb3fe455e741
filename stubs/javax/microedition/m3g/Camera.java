// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Camera: keeps its projection (used by picking).
package javax.microedition.m3g;

public class Camera extends Node {
	Transform proj = new Transform();

	public void setPerspective(float fovy, float aspect, float near, float far) {
		// Unchecked here; M3G throws for nonpositive aspect, near or far.
		float h = (float) Math.tan(Math.toRadians(fovy) / 2);
		float[] p = proj.m;
		proj.setIdentity();
		p[0] = 1 / (aspect * h);
		p[5] = 1 / h;
		p[10] = -(near + far) / (far - near);
		p[11] = -2 * near * far / (far - near);
		p[14] = -1;
		p[15] = 0;
	}

	void copied() {
		super.copied();
		Transform n = new Transform();
		n.set(proj);
		proj = n;
	}
}
