// Stand-in for JSR-184 (M3G) javax.microedition.m3g.VertexBuffer: positions (scale, bias),
// normals and texture coordinates.
package javax.microedition.m3g;

import java.util.Vector;

public class VertexBuffer extends Object3D {
	VertexArray pos, nor;
	float scale = 1;
	float[] bias = new float[3];
	VertexArray[] tex = new VertexArray[2];

	public void setPositions(VertexArray a, float scale, float[] bias) {
		if (a != null && a.comps != 3) throw new IllegalArgumentException();
		pos = a;
		this.scale = scale;
		this.bias = new float[3];
		if (bias != null) System.arraycopy(bias, 0, this.bias, 0, 3);
	}

	public void setNormals(VertexArray a) {
		if (a != null && a.comps != 3) throw new IllegalArgumentException();
		nor = a;
	}

	public void setTexCoords(int unit, VertexArray a, float scale, float[] bias) {
		tex[unit] = a;
	}

	void refs(Vector v) {
		v.addElement(pos);
		v.addElement(nor);
		for (int i = 0; i < tex.length; i++) v.addElement(tex[i]);
	}
}
