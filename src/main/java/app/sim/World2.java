package app.sim;

import java.util.Vector;

import app.util.MathUtil;
import app.util.MeshTextures;
import game.GameScreen;
import game.SaveData;
import game.TerrainProp;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;

/**
 * The herd: agents that roam an XY rectangle of the terrain by the boid rules (separation,
 * alignment, cohesion) and stay inside it.
 */
public final class World2 {

	public static World2 instance = new World2();

	/** The agents' meshes, and beside each its heading as a unit XY vector. */
	private static Vector agents = new Vector();
	private static Vector headings = new Vector();

	private static float boundsWidth = 0, boundsHeight = 0, boundsLeft = 0, boundsBottom = 0;

	private static float[] tmpPos = new float[3];
	private static float[] lastPos = new float[3];
	private static float[] otherPos = new float[3];

	/** The rectangle the herd roams: width by height from the left and bottom edges. */
	public final void setBounds(float width, float height, float left, float bottom) {
		boundsWidth = width;
		boundsHeight = height;
		boundsLeft = left;
		boundsBottom = bottom;
	}

	/** Adds count copies of the world's mesh with userID; scale is fixed point, 10000 = 1.0. */
	public final void spawnTanks(int userID, int count, int scale) {
		Object3D model = GameScreen.world.find(userID);
		if (model instanceof Mesh) {
			for (int i = 0; i < count; i++) {
				Mesh agent = (Mesh) model.duplicate();
				agent.scale(scale / 10000f, scale / 10000f, scale / 10000f);
				addAgent(agent);
			}
		}
	}

	/** Adds count quads carrying the appearance of the world's mesh with userID. */
	public final void spawnTanksWithMesh(int userID, int count, int scale) {
		Object3D model = GameScreen.world.find(userID);
		if (model instanceof Mesh) {
			for (int i = 0; i < count; i++) {
				Mesh agent = MeshTextures.createQuad(((Mesh) model).getAppearance(0));
				agent.setUserID(userID);
				agent.setUserObject(model.getUserObject());
				agent.setScale(scale / 10000f, scale / 10000f, scale / 10000f);
				addAgent(agent);
			}
		}
	}

	/** Places the agent at a random point of the bounds on the terrain, with a random heading. */
	private static void addAgent(Mesh agent) {
		agent.setTranslation(boundsLeft + MathUtil.random.nextFloat() * boundsWidth,
				boundsBottom + MathUtil.random.nextFloat() * boundsHeight, 0);
		if (TerrainProp.snapToTerrain(0, false, false, 0, agent)) {
			double angle = MathUtil.random.nextFloat() * 2 * Math.PI;
			float[] heading = { (float) Math.cos(angle), (float) Math.sin(angle) };
			face(agent, heading);
			agents.addElement(agent);
			headings.addElement(heading);
			GameScreen.world.addChild(agent);
		}
	}

	private static void face(Mesh agent, float[] heading) {
		agent.setOrientation((float) Math.toDegrees(MathUtil.atan2(heading[1], heading[0])), 0, 0, 1);
	}

	/**
	 * Steers each agent away from close neighbours, toward the herd's mean heading and centre, and
	 * back into the bounds; then moves it along its heading and keeps it on the terrain.
	 */
	public static void updateHeadings() {
		int n = agents.size();
		if (n == 0) {
			return;
		}
		float centreX = 0, centreY = 0, meanX = 0, meanY = 0;
		for (int i = 0; i < n; i++) {
			((Mesh) agents.elementAt(i)).getTranslation(tmpPos);
			centreX += tmpPos[0] / n;
			centreY += tmpPos[1] / n;
			float[] heading = (float[]) headings.elementAt(i);
			meanX += heading[0] / n;
			meanY += heading[1] / n;
		}
		// Neighbours closer than a tenth of the bounds' mean side push each other apart.
		float separation = (boundsWidth + boundsHeight) / 20;
		float step = SaveData.state.boidSpeed * GameScreen.timeScale;

		for (int i = 0; i < n; i++) {
			Mesh agent = (Mesh) agents.elementAt(i);
			float[] heading = (float[]) headings.elementAt(i);
			agent.getTranslation(lastPos);

			float steerX = meanX * 0.1f + (centreX - lastPos[0]) * 0.01f;
			float steerY = meanY * 0.1f + (centreY - lastPos[1]) * 0.01f;
			for (int j = 0; j < n; j++) {
				((Mesh) agents.elementAt(j)).getTranslation(otherPos);
				float dx = lastPos[0] - otherPos[0], dy = lastPos[1] - otherPos[1];
				float d = (float) Math.sqrt(dx * dx + dy * dy);
				if (j != i && d < separation && d > 0) {
					steerX += dx / d * (separation - d) / separation;
					steerY += dy / d * (separation - d) / separation;
				}
			}
			// Outside the bounds the agent turns straight back toward them.
			if (lastPos[0] < boundsLeft || lastPos[0] > boundsLeft + boundsWidth) {
				steerX += (boundsLeft + boundsWidth / 2 > lastPos[0]) ? 1 : -1;
			}
			if (lastPos[1] < boundsBottom || lastPos[1] > boundsBottom + boundsHeight) {
				steerY += (boundsBottom + boundsHeight / 2 > lastPos[1]) ? 1 : -1;
			}

			float x = heading[0] + steerX, y = heading[1] + steerY;
			float length = (float) Math.sqrt(x * x + y * y);
			if (length > 0) {
				heading[0] = x / length;
				heading[1] = y / length;
			}

			agent.setTranslation(lastPos[0] + heading[0] * step, lastPos[1] + heading[1] * step, lastPos[2]);
			// Off the terrain the agent stays where it was and turns about.
			if (!TerrainProp.snapToTerrain(0, false, false, 0, agent)) {
				agent.setTranslation(lastPos[0], lastPos[1], lastPos[2]);
				heading[0] = -heading[0];
				heading[1] = -heading[1];
			}
			face(agent, heading);
		}
	}

	/** The agent leaves the herd and the world. */
	public static void removeNode(Node node) {
		int i = agents.indexOf(node);
		if (i > -1) {
			agents.removeElementAt(i);
			headings.removeElementAt(i);
			removeFromParent(node);
		}
	}

	/** Every agent leaves the herd and the world. */
	public static void clearAll() {
		for (int i = 0; i < agents.size(); i++) {
			removeFromParent((Node) agents.elementAt(i));
		}
		agents.removeAllElements();
		headings.removeAllElements();
	}

	private static void removeFromParent(Node node) {
		if (node.getParent() instanceof Group) {
			((Group) node.getParent()).removeChild(node);
		}
	}
}
