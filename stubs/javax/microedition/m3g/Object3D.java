// Stand-in for JSR-184 (M3G) javax.microedition.m3g.Object3D: user ID, user object, find, duplicate.
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D implements Cloneable {
	int userID;
	Object userObject;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int id) {
		userID = id;
	}

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object o) {
		userObject = o;
	}

	/** No animation is kept: nothing to update. */
	public int animate(int time) {
		return 0;
	}

	/** This object or the first object it references, directly or not, with that user ID. */
	public Object3D find(int id) {
		if (userID == id) return this;
		Vector v = new Vector();
		refs(v);
		for (int i = 0; i < v.size(); i++) {
			Object3D o = (Object3D) v.elementAt(i);
			if (o != null && (o = o.find(id)) != null) return o;
		}
		return null;
	}

	public Object3D duplicate() {
		try {
			Object3D o = (Object3D) clone();
			o.copied();
			return o;
		} catch (CloneNotSupportedException e) {
			throw new Error();
		}
	}

	/** Adds the objects this one references. */
	void refs(Vector v) {
	}

	/** Called on a fresh shallow copy, to unshare what the copy must own. */
	void copied() {
	}
}
