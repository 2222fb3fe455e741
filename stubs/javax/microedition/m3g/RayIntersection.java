// Stand-in for JSR-184 (M3G) javax.microedition.m3g.RayIntersection: result of Group.pick.
package javax.microedition.m3g;

/**
 * Unlike M3G, reports no ray, submesh or texture coordinates.
 */
public class RayIntersection {
	float distance, nx, ny, nz = 1;
	Node node;

	public float getDistance() {
		return distance;
	}

	public Node getIntersected() {
		return node;
	}

	public float getNormalX() {
		return nx;
	}

	public float getNormalY() {
		return ny;
	}

	public float getNormalZ() {
		return nz;
	}

	void set(RayIntersection r) {
		distance = r.distance;
		node = r.node;
		nx = r.nx;
		ny = r.ny;
		nz = r.nz;
	}
}
