// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Group: children and ray picking.
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
	Vector children = new Vector();

	public void addChild(Node child) {
		// A null child gives IllegalArgumentException here rather than M3G's NullPointerException,
		// and a child that is an ancestor of this group is not rejected, which M3G does.
		if (child == null || child == this || child.parent != null || child instanceof World)
			throw new IllegalArgumentException();
		children.addElement(child);
		child.parent = this;
	}

	public void removeChild(Node child) {
		if (child != null && child.parent == this) {
			children.removeElement(child);
			child.parent = null;
		}
	}

	public Node getChild(int i) {
		return (Node) children.elementAt(i);
	}

	public int getChildCount() {
		return children.size();
	}

	/** Nearest hit of the ray o + t d (t >= 0, in this group's space) with the meshes below. */
	public boolean pick(int scope, float ox, float oy, float oz, float dx, float dy, float dz, RayIntersection ri) {
		return pick(scope, new float[] {ox, oy, oz}, new float[] {dx, dy, dz}, Float.MAX_VALUE, ri);
	}

	/** Ray through viewport point (x, y) from the camera's near plane (distance 0) to its far plane (1). */
	public boolean pick(int scope, float x, float y, Camera camera, RayIntersection ri) {
		Transform c = toSpace(null);
		c.invert();
		c.postMultiply(camera.toSpace(null));
		Transform p = new Transform();
		p.set(camera.proj);
		p.invert();
		float[] o = new float[3], f = new float[3];
		p.point(2 * x - 1, 1 - 2 * y, -1, o, 0);
		p.point(2 * x - 1, 1 - 2 * y, 1, f, 0);
		c.point(o[0], o[1], o[2], o, 0);
		c.point(f[0], f[1], f[2], f, 0);
		return pick(scope, o, new float[] {f[0] - o[0], f[1] - o[1], f[2] - o[2]}, 1, ri);
	}

	private boolean pick(int scope, float[] o, float[] d, float tmax, RayIntersection ri) {
		RayIntersection best = new RayIntersection();
		best.distance = tmax;
		if (!picking || !pickIn(this, new Transform(), scope, o, d, best)) return false;
		if (ri != null) ri.set(best);
		return true;
	}

	private static boolean pickIn(Group g, Transform acc, int scope, float[] o, float[] d, RayIntersection best) {
		boolean hit = false;
		for (int i = 0; i < g.children.size(); i++) {
			Node n = (Node) g.children.elementAt(i);
			if (!n.picking) continue;
			Transform c = new Transform(), t = new Transform();
			n.composite(c);
			t.set(acc);
			t.postMultiply(c);
			if (n instanceof Group) hit |= pickIn((Group) n, t, scope, o, d, best);
			else if (n instanceof Mesh && (n.scope & scope) != 0) hit |= ((Mesh) n).pick(t, o, d, best);
		}
		return hit;
	}

	void refs(Vector v) {
		for (int i = 0; i < children.size(); i++) v.addElement(children.elementAt(i));
	}

	void copied() {
		super.copied();
		Vector old = children;
		children = new Vector();
		for (int i = 0; i < old.size(); i++) addChild((Node) ((Node) old.elementAt(i)).duplicate());
	}
}
