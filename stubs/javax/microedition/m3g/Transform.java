// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Transform: a 4x4 float matrix, row-major.
package javax.microedition.m3g;

/**
 * Unlike M3G, invert is not public, and get, set(float[]), transpose and VertexArray transforms
 * are absent.
 */
public class Transform {
	final float[] m = new float[16];

	public Transform() {
		setIdentity();
	}

	public void setIdentity() {
		for (int i = 0; i < 16; i++) m[i] = (i % 5 == 0) ? 1 : 0;
	}

	public void set(Transform t) {
		// A null argument sets the identity here, while M3G throws NullPointerException.
		if (t == null) setIdentity();
		else System.arraycopy(t.m, 0, m, 0, 16);
	}

	public void postMultiply(Transform t) {
		mul(m, t.m);
	}

	public void postTranslate(float x, float y, float z) {
		mul(m, new float[] {1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z, 0, 0, 0, 1});
	}

	public void postScale(float x, float y, float z) {
		mul(m, new float[] {x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1});
	}

	public void postRotate(float angle, float ax, float ay, float az) {
		float[] q = quat(angle, ax, ay, az);
		mul(m, rot(q[0], q[1], q[2], q[3]));
	}

	public void postRotateQuat(float qx, float qy, float qz, float qw) {
		float l = (float) Math.sqrt(qx * qx + qy * qy + qz * qz + qw * qw);
		if (l == 0) throw new IllegalArgumentException();
		mul(m, rot(qx / l, qy / l, qz / l, qw / l));
	}

	/** Transforms 4D vectors (x, y, z, w) in place. */
	public void transform(float[] v) {
		float[] r = new float[4];
		// Elements beyond a multiple of four are left untouched, where M3G throws
		// IllegalArgumentException.
		for (int o = 0; o + 3 < v.length; o += 4) {
			for (int i = 0; i < 4; i++) r[i] = m[i * 4] * v[o] + m[i * 4 + 1] * v[o + 1] + m[i * 4 + 2] * v[o + 2] + m[i * 4 + 3] * v[o + 3];
			System.arraycopy(r, 0, v, o, 4);
		}
	}

	/** Point (w = 1) transformation into out, divided by w. */
	void point(float x, float y, float z, float[] out, int o) {
		float[] v = {x, y, z, 1};
		transform(v);
		out[o] = v[0] / v[3];
		out[o + 1] = v[1] / v[3];
		out[o + 2] = v[2] / v[3];
	}

	void invert() {
		double[] a = new double[32];
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) a[r * 8 + c] = m[r * 4 + c];
			a[r * 8 + 4 + r] = 1;
		}
		for (int c = 0; c < 4; c++) {
			int p = c;
			for (int r = c + 1; r < 4; r++) if (Math.abs(a[r * 8 + c]) > Math.abs(a[p * 8 + c])) p = r;
			if (a[p * 8 + c] == 0) throw new ArithmeticException();
			for (int k = 0; k < 8; k++) {
				double t = a[c * 8 + k];
				a[c * 8 + k] = a[p * 8 + k];
				a[p * 8 + k] = t;
			}
			double d = a[c * 8 + c];
			for (int k = 0; k < 8; k++) a[c * 8 + k] /= d;
			for (int r = 0; r < 4; r++) {
				double f = a[r * 8 + c];
				if (r != c && f != 0) for (int k = 0; k < 8; k++) a[r * 8 + k] -= f * a[c * 8 + k];
			}
		}
		for (int r = 0; r < 4; r++) for (int c = 0; c < 4; c++) m[r * 4 + c] = (float) a[r * 8 + 4 + c];
	}

	static void mul(float[] a, float[] b) {
		float[] r = new float[16];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				r[i * 4 + j] = a[i * 4] * b[j] + a[i * 4 + 1] * b[4 + j] + a[i * 4 + 2] * b[8 + j] + a[i * 4 + 3] * b[12 + j];
		System.arraycopy(r, 0, a, 0, 16);
	}

	/** Unit quaternion {x, y, z, w} of a rotation by angle degrees about an axis. */
	static float[] quat(float angle, float ax, float ay, float az) {
		float l = (float) Math.sqrt(ax * ax + ay * ay + az * az);
		if (angle == 0) return new float[] {0, 0, 0, 1};
		if (l == 0) throw new IllegalArgumentException("zero rotation axis");
		double h = Math.toRadians(angle) / 2;
		float s = (float) Math.sin(h) / l;
		return new float[] {ax * s, ay * s, az * s, (float) Math.cos(h)};
	}

	static float[] rot(float x, float y, float z, float w) {
		return new float[] {
			1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w), 0,
			2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w), 0,
			2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y), 0,
			0, 0, 0, 1};
	}
}
