// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Appearance: keeps its rendering components.
package javax.microedition.m3g;

import java.util.Vector;

public class Appearance extends Object3D {
	int layer;
	CompositingMode compositing;
	Fog fog;
	PolygonMode polygon;
	Material material;
	/**
	 * Fixed at two units here; M3G takes the count from the implementation's numTextureUnits
	 * property.
	 */
	Texture2D[] tex = new Texture2D[2];

	public int getLayer() {
		return layer;
	}

	public void setLayer(int l) {
		if (l < -63 || l > 63) throw new IndexOutOfBoundsException();
		layer = l;
	}

	public void setCompositingMode(CompositingMode c) {
		compositing = c;
	}

	public void setFog(Fog f) {
		fog = f;
	}

	public void setPolygonMode(PolygonMode p) {
		polygon = p;
	}

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material m) {
		material = m;
	}

	public Texture2D getTexture(int unit) {
		return tex[unit];
	}

	public void setTexture(int unit, Texture2D t) {
		tex[unit] = t;
	}

	void refs(Vector v) {
		v.addElement(compositing);
		v.addElement(fog);
		v.addElement(polygon);
		v.addElement(material);
		for (int i = 0; i < tex.length; i++) v.addElement(tex[i]);
	}

	void copied() {
		tex = (Texture2D[]) tex.clone();
	}
}
