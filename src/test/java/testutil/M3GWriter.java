// Test helper (no JUnit): writes scenes in the JSR-184 (M3G) file format, for the M3G stand-in's
// Loader and the game's map loading. Each add method returns the new object's index, which later
// objects use as a reference. User parameters (Integer -> byte[]) go on any object.
package testutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.Adler32;
import java.util.zip.GZIPOutputStream;

public final class M3GWriter {
	/** Scope of the nodes written from then on. */
	public int scope = -1;

	private final ByteArrayOutputStream objs = new ByteArrayOutputStream();
	private ByteArrayOutputStream o;
	private int next = 2;

	/** Perspective camera (fovy 60, near 0.1, far 100) at (x, y, z). */
	public int camera(int userID, Hashtable params, float x, float y, float z) {
		node(userID, params, x, y, z);
		u8(50);
		f32(60);
		f32(1);
		f32(0.1f);
		f32(100);
		return end(5);
	}

	/** mode: 128 ambient, 129 directional, 130 omni, 131 spot. */
	public int light(int userID, Hashtable params, int rgb, float intensity, int mode) {
		node(userID, params, 0, 0, 0);
		f32(1);
		f32(0);
		f32(0);
		rgb(rgb);
		u8(mode);
		f32(intensity);
		f32(45);
		f32(0);
		return end(12);
	}

	public int world(int userID, Hashtable params, int[] children, int activeCamera) {
		node(userID, params, 0, 0, 0);
		refs(children);
		u32(activeCamera);
		u32(0);
		return end(22);
	}

	/**
	 * Mesh at (x, y, z) of triangle strips over consecutive vertices xyz (short triples), one
	 * submesh with a Material appearance.
	 */
	public int mesh(int userID, Hashtable params, float x, float y, float z, short[] xyz, int[] strips) {
		int pos = array(xyz);
		begin(0, null);
		rgb(0xFFFFFF);
		u8(255);
		u32(pos);
		f32(0);
		f32(0);
		f32(0);
		f32(1);
		u32(0);
		u32(0);
		u32(0);
		int vb = end(21);
		begin(0, null);
		u8(0);
		u32(0);
		refs(strips);
		int tsa = end(11);
		begin(0, null);
		rgb(0x333333);
		rgb(0xCCCCCC);
		u8(255);
		rgb(0);
		rgb(0);
		f32(0);
		u8(0);
		int mat = end(13);
		begin(0, null);
		u8(0);
		u32(0);
		u32(0);
		u32(0);
		u32(mat);
		u32(0);
		int app = end(3);
		node(userID, params, x, y, z);
		u32(vb);
		u32(1);
		u32(tsa);
		u32(app);
		return end(14);
	}

	/** A square of side 2*half in the z = 0 plane, as one strip facing +z (4 vertices). */
	public static short[] square(int half) {
		short h = (short) half, l = (short) -half;
		return new short[] {l, l, 0, h, l, 0, l, h, 0, h, h, 0};
	}

	/** The whole file: identifier, header section, one uncompressed section of the objects. */
	public byte[] toBytes() {
		byte[] body = objs.toByteArray();
		int size = 12 + 30 + 13 + body.length;
		ByteArrayOutputStream f = new ByteArrayOutputStream();
		f.write(new byte[] {(byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A}, 0, 12);
		o = new ByteArrayOutputStream();
		u8(1);
		u8(0);
		u8(0);
		u32(size);
		u32(size);
		u8(0);
		byte[] h = o.toByteArray();
		o = new ByteArrayOutputStream();
		u8(0);
		u32(h.length);
		o.write(h, 0, h.length);
		section(f, o.toByteArray());
		section(f, body);
		return f.toByteArray();
	}

	public static byte[] gzip(byte[] data) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream z = new GZIPOutputStream(out);
			z.write(data);
			z.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void section(ByteArrayOutputStream f, byte[] data) {
		o = new ByteArrayOutputStream();
		u8(0);
		u32(13 + data.length);
		u32(data.length);
		o.write(data, 0, data.length);
		Adler32 a = new Adler32();
		a.update(o.toByteArray());
		u32((int) a.getValue());
		byte[] s = o.toByteArray();
		f.write(s, 0, s.length);
	}

	private int array(short[] s) {
		begin(0, null);
		u8(2);
		u8(3);
		u8(0);
		u8(s.length / 3);
		u8(s.length / 3 >> 8);
		for (int i = 0; i < s.length; i++) {
			u8(s[i]);
			u8(s[i] >> 8);
		}
		return end(20);
	}

	private void begin(int userID, Hashtable params) {
		o = new ByteArrayOutputStream();
		u32(userID);
		u32(0);
		u32(params == null ? 0 : params.size());
		if (params != null) for (Enumeration e = params.keys(); e.hasMoreElements();) {
			Integer k = (Integer) e.nextElement();
			byte[] v = (byte[]) params.get(k);
			u32(k.intValue());
			u32(v.length);
			o.write(v, 0, v.length);
		}
	}

	private void node(int userID, Hashtable params, float x, float y, float z) {
		begin(userID, params);
		u8(1);
		f32(x);
		f32(y);
		f32(z);
		f32(1);
		f32(1);
		f32(1);
		f32(0);
		f32(0);
		f32(0);
		f32(1);
		u8(0);
		u8(1);
		u8(1);
		u8(255);
		u32(scope);
		u8(0);
	}

	private int end(int type) {
		byte[] d = o.toByteArray();
		objs.write(type);
		o = objs;
		u32(d.length);
		objs.write(d, 0, d.length);
		return next++;
	}

	private void refs(int[] r) {
		u32(r.length);
		for (int i = 0; i < r.length; i++) u32(r[i]);
	}

	private void rgb(int c) {
		u8(c >> 16);
		u8(c >> 8);
		u8(c);
	}

	private void f32(float f) {
		u32(Float.floatToIntBits(f));
	}

	private void u32(int v) {
		for (int i = 0; i < 32; i += 8) u8(v >> i);
	}

	private void u8(int v) {
		o.write(v);
	}
}
