// Stand-in for JSR-184 (M3G) javax.microedition.m3g.TriangleStripArray: strips given by explicit
// indices or by consecutive indices from a first one.
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
	public TriangleStripArray(int firstIndex, int[] stripLengths) {
		this(null, stripLengths);
		for (int i = 0; i < idx.length; i++) idx[i] = firstIndex + i;
	}

	public TriangleStripArray(int[] indices, int[] stripLengths) {
		int n = 0;
		for (int i = 0; i < stripLengths.length; i++) {
			if (stripLengths[i] < 3) throw new IllegalArgumentException();
			n += stripLengths[i];
		}
		if (indices != null && indices.length < n) throw new IllegalArgumentException();
		len = (int[]) stripLengths.clone();
		idx = new int[n];
		if (indices != null) System.arraycopy(indices, 0, idx, 0, n);
	}
}
