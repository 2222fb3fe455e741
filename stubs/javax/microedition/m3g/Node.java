// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Node: parent, picking/rendering enable, alpha, scope.
package javax.microedition.m3g;

public abstract class Node extends Transformable {
	Node parent;
	boolean picking = true, rendering = true;
	float alpha = 1;
	int scope = -1;

	public Node getParent() {
		return parent;
	}

	public void setPickingEnable(boolean b) {
		picking = b;
	}

	public boolean isPickingEnabled() {
		return picking;
	}

	public void setRenderingEnable(boolean b) {
		rendering = b;
	}

	public boolean isRenderingEnabled() {
		return rendering;
	}

	public void setAlphaFactor(float a) {
		if (a < 0 || a > 1) throw new IllegalArgumentException();
		alpha = a;
	}

	public float getAlphaFactor() {
		return alpha;
	}

	public void setScope(int s) {
		scope = s;
	}

	/** Alignment only affects rendering, which this stand-in does not do. */
	public void align(Node reference) {
	}

	void copied() {
		super.copied();
		parent = null;
	}

	/** Transform from this node's space to the space of stop (exclusive; null: the root's parent). */
	Transform toSpace(Node stop) {
		Transform r = new Transform(), c = new Transform();
		for (Node n = this; n != null && n != stop; n = n.parent) {
			n.composite(c);
			c.postMultiply(r);
			r.set(c);
		}
		return r;
	}
}
