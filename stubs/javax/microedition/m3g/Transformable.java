// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Transformable: translation T, orientation R,
// scale S and general matrix M, composed as T R S M.
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
	float[] t = {0, 0, 0};
	float[] s = {1, 1, 1};
	float[] q = {0, 0, 0, 1};
	Transform m = new Transform();

	public void getTranslation(float[] xyz) {
		System.arraycopy(t, 0, xyz, 0, 3);
	}

	public void setTranslation(float x, float y, float z) {
		t[0] = x;
		t[1] = y;
		t[2] = z;
	}

	public void translate(float x, float y, float z) {
		setTranslation(t[0] + x, t[1] + y, t[2] + z);
	}

	public void setOrientation(float angle, float ax, float ay, float az) {
		q = Transform.quat(angle, ax, ay, az);
	}

	public void preRotate(float angle, float ax, float ay, float az) {
		q = qmul(Transform.quat(angle, ax, ay, az), q);
	}

	public void postRotate(float angle, float ax, float ay, float az) {
		q = qmul(q, Transform.quat(angle, ax, ay, az));
	}

	public void getScale(float[] xyz) {
		System.arraycopy(s, 0, xyz, 0, 3);
	}

	public void setScale(float x, float y, float z) {
		s[0] = x;
		s[1] = y;
		s[2] = z;
	}

	public void scale(float x, float y, float z) {
		setScale(s[0] * x, s[1] * y, s[2] * z);
	}

	public void getTransform(Transform out) {
		out.set(m);
	}

	public void setTransform(Transform in) {
		m.set(in);
	}

	/** out = T R S M. */
	void composite(Transform out) {
		out.setIdentity();
		out.postTranslate(t[0], t[1], t[2]);
		Transform.mul(out.m, Transform.rot(q[0], q[1], q[2], q[3]));
		out.postScale(s[0], s[1], s[2]);
		out.postMultiply(m);
	}

	void copied() {
		t = (float[]) t.clone();
		s = (float[]) s.clone();
		q = (float[]) q.clone();
		Transform n = new Transform();
		n.set(m);
		m = n;
	}

	private static float[] qmul(float[] a, float[] b) {
		return new float[] {
			a[3] * b[0] + a[0] * b[3] + a[1] * b[2] - a[2] * b[1],
			a[3] * b[1] - a[0] * b[2] + a[1] * b[3] + a[2] * b[0],
			a[3] * b[2] + a[0] * b[1] - a[1] * b[0] + a[2] * b[3],
			a[3] * b[3] - a[0] * b[0] - a[1] * b[1] - a[2] * b[2]};
	}
}
