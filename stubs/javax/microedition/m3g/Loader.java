// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Loader: reads the M3G file format (file
// identifier, sections uncompressed or zlib with Adler-32 checked, objects and references) for the
// object types this game's content uses. User parameters become a Hashtable Integer -> byte[].
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.Adler32;
import java.util.zip.Inflater;

/**
 * Unlike M3G's Loader, it loads no PNG files or external references, and object types without a
 * case below, such as animation tracks, sprites, skinned or morphing meshes, raise IOException.
 */
public class Loader {
	private static final byte[] ID = {(byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A};
	private byte[] b;
	private int p;
	private final Vector objs = new Vector();
	private final Vector refd = new Vector();
	private int hdrSize;

	private Loader() {
	}

	/** Loads a resource of this application's jar, such as "/gfx/world.m3g" (a leading / is implied). */
	public static Object3D[] load(String name) throws IOException {
		// Every name is taken as a jar resource path, so URIs with a scheme, which M3G opens
		// through the connection framework, are not loaded.
		InputStream in = Loader.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
		if (in == null) throw new IOException("not found: " + name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		} finally {
			in.close();
		}
		return load(out.toByteArray(), 0);
	}

	/** The root objects of the file (those no other object references). */
	public static Object3D[] load(byte[] data, int offset) throws IOException {
		try {
			return new Loader().file(data, offset);
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new IOException("bad M3G data: " + e);
		}
	}

	private Object3D[] file(byte[] data, int offset) throws IOException {
		for (int i = 0; i < ID.length; i++) if (data[offset + i] != ID[i]) throw new IOException("not an M3G file");
		int pos = offset + ID.length, end = -1;
		objs.addElement(null);
		while (end < 0 || pos < end) {
			pos = section(data, pos);
			if (end < 0) {
				if (objs.size() != 2 || objs.elementAt(1) != null) throw new IOException("no header");
				end = offset + hdrSize;
			}
		}
		if (pos != end) throw new IOException("file size");
		Vector roots = new Vector();
		for (int i = 2; i < objs.size(); i++) if (!refd.contains(objs.elementAt(i))) roots.addElement(objs.elementAt(i));
		Object3D[] r = new Object3D[roots.size()];
		roots.copyInto(r);
		return r;
	}

	/** Reads the section at pos, returns the position after it. */
	private int section(byte[] data, int pos) throws IOException {
		b = data;
		p = pos;
		int scheme = u8(), total = u32(), size = u32();
		if (total < 13 || pos + total > data.length) throw new IOException("truncated");
		Adler32 a = new Adler32();
		a.update(data, pos, total - 4);
		p = pos + total - 4;
		if ((int) a.getValue() != u32()) throw new IOException("checksum");
		byte[] body = new byte[size];
		if (scheme == 0) {
			if (size != total - 13) throw new IOException("section size");
			System.arraycopy(data, pos + 9, body, 0, size);
		} else if (scheme == 1) {
			Inflater z = new Inflater();
			z.setInput(data, pos + 9, total - 13);
			try {
				if (z.inflate(body) != size || !z.finished()) throw new IOException("section size");
			} catch (java.util.zip.DataFormatException e) {
				throw new IOException("zlib");
			} finally {
				z.end();
			}
		} else throw new IOException("compression");
		b = body;
		p = 0;
		while (p < body.length) {
			int type = u8(), len = u32(), start = p;
			objs.addElement(object(type));
			if (p > start + len || start + len > body.length) throw new IOException("object size");
			p = start + len;
		}
		return pos + total;
	}

	private Object3D object(int type) throws IOException {
		Group h;
		switch (type) {
		case 0:
			if (objs.size() != 1 || u8() != 1 || u8() != 0) throw new IOException("header");
			// Files flagged with external references are refused, where M3G would load the
			// referenced files.
			if (u8() != 0) throw new IOException("external references");
			hdrSize = u32();
			return null;
		case 3: {
			Appearance a = (Appearance) take(head(0), new Appearance());
			a.setLayer((byte) u8());
			a.compositing = (CompositingMode) ref(CompositingMode.class);
			a.fog = (Fog) ref(Fog.class);
			a.polygon = (PolygonMode) ref(PolygonMode.class);
			a.material = (Material) ref(Material.class);
			for (int i = 0, n = u32(); i < n; i++) a.tex[i] = (Texture2D) ref(Texture2D.class);
			return a;
		}
		case 4: {
			Background g = (Background) take(head(0), new Background());
			g.color = rgba();
			g.setImage((Image2D) ref(Image2D.class));
			g.setImageMode(u8(), u8());
			g.setCrop(u32(), u32(), u32(), u32());
			// The colour and depth clear-enable flags are skipped rather than applied to the
			// Background.
			p += 2;
			return g;
		}
		case 5: {
			Camera c = (Camera) take(head(2), new Camera());
			int kind = u8();
			if (kind == 48) mat(c.proj);
			else {
				float fovy = f32(), aspect = f32(), near = f32(), far = f32();
				if (kind == 50) c.setPerspective(fovy, aspect, near, far);
				else if (kind == 49) {
					float[] m = c.proj.m;
					m[0] = 2 / (aspect * fovy);
					m[5] = 2 / fovy;
					m[10] = -2 / (far - near);
					m[11] = -(near + far) / (far - near);
				} else throw new IOException("projection");
			}
			return c;
		}
		case 6: {
			CompositingMode c = (CompositingMode) take(head(0), new CompositingMode());
			// Depth-test, depth-write, colour-write and alpha-write flags are skipped rather than
			// stored.
			p += 4;
			c.setBlending(u8());
			c.setAlphaThreshold(u8() / 255f);
			// The depth offset factor and units are skipped as well.
			p += 8;
			return c;
		}
		case 7: {
			Fog f = (Fog) take(head(0), new Fog());
			f.color = rgb();
			f.setMode(u8());
			if (f.mode == Fog.EXPONENTIAL) f.setDensity(f32());
			else f.setLinear(f32(), f32());
			return f;
		}
		case 8: {
			PolygonMode m = (PolygonMode) take(head(0), new PolygonMode());
			m.setCulling(u8());
			// Shading, winding and the two-sided and local-camera lighting flags are skipped
			// rather than stored.
			p += 4;
			m.perspective = u8() != 0;
			return m;
		}
		case 9:
			return group((Group) take(head(2), new Group()));
		case 10: {
			h = head(0);
			int format = u8(), mutable = u8();
			Image2D m = (Image2D) take(h, new Image2D(format, u32(), u32()));
			if (mutable == 0) {
				byte[] pal = bytes();
				m.decode(bytes(), pal.length > 0 ? pal : null);
			}
			return m;
		}
		case 11: {
			h = head(0);
			int enc = u8(), first = 0;
			int[] idx = null;
			if (enc == 0) first = u32();
			else if (enc == 1) first = u8();
			else if (enc == 2) first = u16();
			else if (enc >= 128 && enc <= 130) {
				idx = new int[u32()];
				for (int k = 0; k < idx.length; k++) idx[k] = enc == 128 ? u32() : enc == 129 ? u8() : u16();
			} else throw new IOException("index encoding");
			int[] lens = new int[u32()];
			for (int k = 0; k < lens.length; k++) lens[k] = u32();
			return take(h, idx != null ? new TriangleStripArray(idx, lens) : new TriangleStripArray(first, lens));
		}
		case 12: {
			Light l = (Light) take(head(2), new Light());
			// The constant, linear and quadratic attenuation terms are skipped rather than stored.
			p += 12;
			l.color = rgb();
			l.mode = u8();
			l.intensity = f32();
			// The spot angle and exponent are skipped rather than stored.
			p += 8;
			return l;
		}
		case 13: {
			Material m = (Material) take(head(0), new Material());
			m.colors[0] = rgb();
			m.colors[1] = rgba();
			m.colors[2] = rgb();
			m.colors[3] = rgb();
			m.setShininess(f32());
			// The vertex colour tracking flag is skipped rather than stored.
			p++;
			return m;
		}
		case 14: {
			h = head(2);
			VertexBuffer vb = (VertexBuffer) ref(VertexBuffer.class);
			IndexBuffer[] ib = new IndexBuffer[u32()];
			Appearance[] ap = new Appearance[ib.length];
			for (int k = 0; k < ib.length; k++) {
				ib[k] = (IndexBuffer) ref(IndexBuffer.class);
				ap[k] = (Appearance) ref(Appearance.class);
			}
			return take(h, new Mesh(vb, ib, ap));
		}
		case 17: {
			h = head(1);
			Texture2D t = new Texture2D((Image2D) ref(Image2D.class));
			// Blend colour, blending, wrapping and filter settings are skipped rather than stored.
			p += 8;
			return take(h, t);
		}
		case 20: {
			h = head(0);
			int size = u8(), comps = u8(), enc = u8();
			VertexArray v = (VertexArray) take(h, new VertexArray(u16(), comps, size));
			for (int k = 0; k < v.data.length; k++) {
				int x = size == 1 ? (byte) u8() : (short) u16();
				if (enc == 1 && k >= comps) x += v.data[k - comps];
				v.data[k] = size == 1 ? (byte) x : (short) x;
			}
			return v;
		}
		case 21: {
			VertexBuffer v = (VertexBuffer) take(head(0), new VertexBuffer());
			// The default vertex colour is skipped rather than stored.
			p += 4;
			VertexArray pos = (VertexArray) ref(VertexArray.class);
			float[] bias = {f32(), f32(), f32()};
			v.setPositions(pos, f32(), bias);
			v.setNormals((VertexArray) ref(VertexArray.class));
			// The colour array reference is read and dropped rather than set.
			ref(VertexArray.class);
			for (int k = 0, n = u32(); k < n; k++) {
				VertexArray t = (VertexArray) ref(VertexArray.class);
				bias = new float[] {f32(), f32(), f32()};
				v.setTexCoords(k, t, f32(), bias);
			}
			return v;
		}
		case 22: {
			World w = (World) group((Group) take(head(2), new World()));
			Camera c = (Camera) ref(Camera.class);
			if (c != null) w.setActiveCamera(c);
			w.setBackground((Background) ref(Background.class));
			return w;
		}
		default:
			throw new IOException("unsupported object type " + type);
		}
	}

	/** Reads the Object3D (level 0), Transformable (1) or Node (2) fields into a scratch Group. */
	private Group head(int level) throws IOException {
		Group g = new Group();
		g.userID = u32();
		// Animation track references are read but not attached, so nothing is animated.
		for (int i = 0, n = u32(); i < n; i++) ref(Object3D.class);
		int n = u32();
		if (n > 0) {
			Hashtable t = new Hashtable();
			for (int i = 0; i < n; i++) {
				Integer id = new Integer(u32());
				t.put(id, bytes());
			}
			g.userObject = t;
		}
		if (level > 0) {
			if (u8() != 0) {
				g.setTranslation(f32(), f32(), f32());
				g.setScale(f32(), f32(), f32());
				g.setOrientation(f32(), f32(), f32(), f32());
			}
			if (u8() != 0) mat(g.m);
		}
		if (level > 1) {
			g.rendering = u8() != 0;
			g.picking = u8() != 0;
			g.alpha = u8() / 255f;
			g.scope = u32();
			if (u8() != 0) {
				// Alignment targets and reference nodes are read and dropped rather than stored.
				p += 2;
				ref(Node.class);
				ref(Node.class);
			}
		}
		return g;
	}

	/** Gives o the fields read by head. */
	private static Object3D take(Group h, Object3D o) {
		o.userID = h.userID;
		o.userObject = h.userObject;
		if (o instanceof Transformable) {
			Transformable t = (Transformable) o;
			t.t = h.t;
			t.s = h.s;
			t.q = h.q;
			t.m = h.m;
		}
		if (o instanceof Node) {
			Node n = (Node) o;
			n.rendering = h.rendering;
			n.picking = h.picking;
			n.alpha = h.alpha;
			n.scope = h.scope;
		}
		return o;
	}

	private Group group(Group g) throws IOException {
		for (int i = 0, n = u32(); i < n; i++) g.addChild((Node) ref(Node.class));
		return g;
	}

	private void mat(Transform t) {
		for (int i = 0; i < 16; i++) t.m[i] = f32();
	}

	/** An object index: null for 0, else an earlier object of the given class. */
	private Object3D ref(Class c) throws IOException {
		int i = u32();
		if (i == 0) return null;
		Object3D o = i < objs.size() ? (Object3D) objs.elementAt(i) : null;
		if (!c.isInstance(o)) throw new IOException("bad reference " + i);
		refd.addElement(o);
		return o;
	}

	private byte[] bytes() {
		byte[] r = new byte[u32()];
		System.arraycopy(b, p, r, 0, r.length);
		p += r.length;
		return r;
	}

	private int u8() {
		return b[p++] & 0xFF;
	}

	private int u16() {
		return u8() | u8() << 8;
	}

	private int u32() {
		return u16() | u16() << 16;
	}

	private float f32() {
		return Float.intBitsToFloat(u32());
	}

	private int rgb() {
		return u8() << 16 | u8() << 8 | u8();
	}

	private int rgba() {
		int c = rgb();
		return u8() << 24 | c;
	}
}
