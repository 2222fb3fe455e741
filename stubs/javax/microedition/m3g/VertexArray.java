// Stand-in for JSR-184 (M3G) javax.microedition.m3g.VertexArray: keeps byte or short components.
package javax.microedition.m3g;

public class VertexArray extends Object3D {
	final int count, comps, size;
	final short[] data;

	public VertexArray(int numVertices, int numComponents, int componentSize) {
		if (numVertices < 1 || numVertices > 65535 || numComponents < 2 || numComponents > 4
			|| componentSize < 1 || componentSize > 2) throw new IllegalArgumentException();
		count = numVertices;
		comps = numComponents;
		size = componentSize;
		data = new short[numVertices * numComponents];
	}

	public void set(int first, int num, short[] values) {
		if (size != 2) throw new IllegalStateException();
		System.arraycopy(values, 0, data, first * comps, num * comps);
	}

	public void set(int first, int num, byte[] values) {
		if (size != 1) throw new IllegalStateException();
		for (int i = 0; i < num * comps; i++) data[first * comps + i] = values[i];
	}

	float get(int vertex, int component) {
		return data[vertex * comps + component];
	}
}
