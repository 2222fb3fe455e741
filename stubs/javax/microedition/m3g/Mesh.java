// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Mesh: vertex buffer plus submeshes
// (index buffer and appearance each); picks its triangles.
package javax.microedition.m3g;

import java.util.Vector;

/**
 * Unlike M3G, the array constructor is package-private and has no vertex buffer, index buffer or
 * submesh count getters.
 */
public class Mesh extends Node {
	VertexBuffer vb;
	IndexBuffer[] ib;
	Appearance[] ap;

	public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
		this(vertices, new IndexBuffer[] {submesh}, new Appearance[] {appearance});
	}

	Mesh(VertexBuffer vertices, IndexBuffer[] submeshes, Appearance[] appearances) {
		// An empty submesh array throws NullPointerException here, while M3G throws
		// IllegalArgumentException.
		if (vertices == null || submeshes == null || submeshes.length == 0) throw new NullPointerException();
		for (int i = 0; i < submeshes.length; i++) if (submeshes[i] == null) throw new NullPointerException();
		vb = vertices;
		ib = submeshes;
		ap = new Appearance[submeshes.length];
		// A short appearances array leaves later submeshes with null appearances, where M3G throws
		// IllegalArgumentException.
		if (appearances != null) System.arraycopy(appearances, 0, ap, 0, Math.min(ap.length, appearances.length));
	}

	public Appearance getAppearance(int i) {
		return ap[i];
	}

	public void setAppearance(int i, Appearance a) {
		ap[i] = a;
	}

	void refs(Vector v) {
		v.addElement(vb);
		for (int i = 0; i < ib.length; i++) {
			v.addElement(ib[i]);
			v.addElement(ap[i]);
		}
	}

	void copied() {
		super.copied();
		ib = (IndexBuffer[]) ib.clone();
		ap = (Appearance[]) ap.clone();
	}

	/** Ray test in the space that t maps this mesh into; keeps the nearest hit in best. */
	boolean pick(Transform t, float[] o, float[] d, RayIntersection best) {
		VertexArray pa = vb.pos, na = vb.nor;
		if (pa == null) return false;
		int n = pa.count;
		float[] p = new float[n * 3];
		for (int i = 0; i < n; i++)
			t.point(pa.get(i, 0) * vb.scale + vb.bias[0], pa.get(i, 1) * vb.scale + vb.bias[1],
				pa.get(i, 2) * vb.scale + vb.bias[2], p, i * 3);
		boolean hit = false;
		for (int k = 0; k < ib.length; k++) {
			int[] x = ib[k].idx, len = ib[k].len;
			for (int s = 0, b = 0; s < len.length; b += len[s++])
				for (int j = 0; j + 2 < len[s]; j++) {
					int a = x[b + j + (j & 1)], c = x[b + j + 1 - (j & 1)], e = x[b + j + 2];
					float[] r = tri(p, a * 3, c * 3, e * 3, o, d);
					if (r == null || r[0] >= best.distance) continue;
					hit = true;
					best.distance = r[0];
					best.node = this;
					float[] nv;
					if (na != null) {
						float u = r[1], v = r[2], w = 1 - u - v;
						nv = new float[] {
							w * na.get(a, 0) + u * na.get(c, 0) + v * na.get(e, 0),
							w * na.get(a, 1) + u * na.get(c, 1) + v * na.get(e, 1),
							w * na.get(a, 2) + u * na.get(c, 2) + v * na.get(e, 2)};
						Transform it = new Transform();
						it.set(t);
						it.invert();
						float[] im = it.m;
						nv = new float[] {
							im[0] * nv[0] + im[4] * nv[1] + im[8] * nv[2],
							im[1] * nv[0] + im[5] * nv[1] + im[9] * nv[2],
							im[2] * nv[0] + im[6] * nv[1] + im[10] * nv[2]};
					} else {
						nv = cross(sub(p, c * 3, a * 3), sub(p, e * 3, a * 3));
					}
					float l = (float) Math.sqrt(nv[0] * nv[0] + nv[1] * nv[1] + nv[2] * nv[2]);
					if (l == 0) l = 1;
					best.nx = nv[0] / l;
					best.ny = nv[1] / l;
					best.nz = nv[2] / l;
				}
		}
		return hit;
	}

	/** Moeller-Trumbore: {t, u, v} or null. */
	private static float[] tri(float[] p, int a, int b, int c, float[] o, float[] d) {
		float[] e1 = sub(p, b, a), e2 = sub(p, c, a), h = cross(d, e2);
		float det = dot(e1, h);
		if (det == 0) return null;
		float[] s = {o[0] - p[a], o[1] - p[a + 1], o[2] - p[a + 2]};
		float u = dot(s, h) / det;
		if (u < 0 || u > 1) return null;
		float[] qv = cross(s, e1);
		float v = dot(d, qv) / det, tt = dot(e2, qv) / det;
		if (v < 0 || u + v > 1 || tt < 0) return null;
		return new float[] {tt, u, v};
	}

	private static float[] sub(float[] p, int a, int b) {
		return new float[] {p[a] - p[b], p[a + 1] - p[b + 1], p[a + 2] - p[b + 2]};
	}

	private static float[] cross(float[] a, float[] b) {
		return new float[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
	}

	private static float dot(float[] a, float[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}
}
