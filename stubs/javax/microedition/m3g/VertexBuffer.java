// Stand-in for JSR-184 (M3G) javax.microedition.m3g.VertexBuffer: positions (scale, bias),
// normals and texture coordinates.
package javax.microedition.m3g;

import java.util.Vector;

public class VertexBuffer extends Object3D {
	VertexArray pos, nor;
	float scale = 1;
	float[] bias = new float[3];
	VertexArray[] tex = new VertexArray[2];
	float[][] texSB = new float[2][];

	public void setPositions(VertexArray a, float scale, float[] bias) {
		if (a != null && a.comps != 3) throw new IllegalArgumentException();
		pos = a;
		this.scale = scale;
		this.bias = new float[3];
		if (bias != null) System.arraycopy(bias, 0, this.bias, 0, 3);
	}

	/** Returns the positions; scaleBias, if given, gets the scale and then the bias. */
	public VertexArray getPositions(float[] scaleBias) {
		if (scaleBias != null) {
			scaleBias[0] = scale;
			System.arraycopy(bias, 0, scaleBias, 1, 3);
		}
		return pos;
	}

	public void setNormals(VertexArray a) {
		if (a != null && a.comps != 3) throw new IllegalArgumentException();
		nor = a;
	}

	public VertexArray getNormals() {
		return nor;
	}

	public void setTexCoords(int unit, VertexArray a, float scale, float[] bias) {
		tex[unit] = a;
		texSB[unit] = new float[4];
		texSB[unit][0] = scale;
		if (bias != null) System.arraycopy(bias, 0, texSB[unit], 1, Math.min(3, bias.length));
	}

	public VertexArray getTexCoords(int unit, float[] scaleBias) {
		if (scaleBias != null && texSB[unit] != null) System.arraycopy(texSB[unit], 0, scaleBias, 0, Math.min(4, scaleBias.length));
		return tex[unit];
	}

	void refs(Vector v) {
		v.addElement(pos);
		v.addElement(nor);
		for (int i = 0; i < tex.length; i++) v.addElement(tex[i]);
	}
}
