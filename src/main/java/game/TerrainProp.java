/*
 * Places copies of meshes from model files on the terrain: a ray cast straight down finds the
 * ground height, and the mesh can be rotated about Z and tilted to the slope normal. Scripts call
 * readFrom, which unpacks the arguments and runs place; place loads and duplicates the mesh,
 * records the engine's current root node, and adds the mesh to the world only if ground was hit. A
 * mesh's user ID is its index in the shared nodes list, which resolveNode uses to map a mesh back
 * to its source node; the list is emptied on map reset. The scratch arrays are static and shared,
 * so calls must not overlap.
 */
package game;

import java.util.Vector;

import app.util.ForthInterpreter;
import app.util.MathUtil;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.World;

/**
 * Scenery mesh placed on the terrain surface of the current world.
 */
public final class TerrainProp  {
    /**
     * Source root nodes, indexed by the user ID given to each placed mesh.
     */
    private static Vector nodes = new Vector();
    private Mesh mesh = null;
    private float heading;

    static private float[] tmpTranslation = new float[] {0, 0, 0};
    static private float[] tmpNormal = new float[] {0, 0, 0};
    static private float[] tmpPick = new float[] {0, 0, 0};
    static private RayIntersection pickResult = new RayIntersection();

    /**
     * Values are popped in reverse of the order the script pushed them, so the script pushes name,
     * index, scale, heading. Scale and heading are fixed point with four decimals: 25000 becomes
     * 2.5.
     */
    public static void readFrom(ForthInterpreter interp) {
        float heading = interp.pop() / 10000f;
        float scale = interp.pop() / 10000f;

        int index = interp.pop();
        String name = interp.loadString(interp.pop()).trim();

        TerrainProp prop = new TerrainProp();
        prop.place(name, index, scale, heading, Midlet.engine);
    }

    /**
     * The new mesh's user ID is the index where the engine's root node is stored, and it copies
     * that node's picking and rendering flags before settling at a random 0 to 359 degree
     * rotation.
     */
    public final void place(String fileName, int meshIndex, float scale, float heading, GameScreen engine) {
        // loadMesh has reported a model that could not be loaded; nothing is placed.
        if (!loadMesh(fileName, meshIndex)) return;
        mesh.scale(scale, scale, scale);
        mesh.setUserObject(null);
        mesh.setUserID(nodes.size());
        nodes.addElement(Midlet.engine.rootNode);
        mesh.setPickingEnable(Midlet.engine.rootNode.isPickingEnabled());
        mesh.setRenderingEnable(Midlet.engine.rootNode.isRenderingEnabled());

        this.heading = heading;
        if (settle(MathUtil.random.nextInt(360))) {
            GameScreen.world.addChild(mesh);
        }
        else {
            System.out.println("No terrain to support " + getClass().getName());
        }
    }

    /**
     * Loads the file, treats its first object as a World, finds the object with the given user ID,
     * duplicates it and moves it to the root node's position. Any exception is reported and gives
     * false.
     */
    private boolean loadMesh(String fileName, int meshIndex) {
        try {
            World world = (World) Loader.load(fileName)[0];
            mesh = (Mesh) ((Mesh) world.find(meshIndex)).duplicate();

            Midlet.engine.rootNode.getTranslation(tmpTranslation);
            mesh.setTranslation(tmpTranslation[0], tmpTranslation[1], tmpTranslation[2]);
            return true;
        } catch (Exception e) {
            GameScreen.reportException(e);

            System.out.println("Could not load world.\n");
            return false;
        }
    }

    /**
     * The stored heading value goes in as elevateBy, the upward offset added to the ground height;
     * randomHeading is the rotation about Z.
     */
    public final boolean settle(int randomHeading) {
        return snapToTerrain(heading, true, true, randomHeading, mesh);
    }

    /**
     * Picking is turned off on the mesh during the ray cast so the ray cannot hit the mesh itself,
     * and it is put back afterwards.
     */
    public static boolean snapToTerrain(
        float elevateBy, boolean alignToSlope, boolean randomRotation, float rotation, Mesh mesh
    ) {
        boolean result = false;

        mesh.getTranslation(tmpPick);

        final boolean wasPicking = mesh.isPickingEnabled();
        mesh.setPickingEnable(false);

        // cast a ray straight down from above the mesh onto the terrain
        if (GameScreen.world.pick(1, tmpPick[0], tmpPick[1], 1000, 0, 0, -1, pickResult)) {
            if (randomRotation) {
                // setOrientation replaces any earlier rotation, so the slope tilt below is applied
                // on top of this rotation about Z.
                mesh.setOrientation(rotation, 0, 0, 1); // rotate
            }

            if (alignToSlope) {
                tmpNormal[0] = pickResult.getNormalX();
                tmpNormal[1] = pickResult.getNormalY();
                tmpNormal[2] = pickResult.getNormalZ();

                // rotation axis between the surface normal and the up vector
                MathUtil.cross(tmpTranslation, tmpNormal, MathUtil.UNIT_Z);
                // The angle is the tilt between the normal and up. For a normal tilted 30 degrees,
                // the cross length is 0.5 and the dot is about 0.866; atan gives 30, so the mesh
                // is pre-rotated by 330 degrees.
                double axisLength = MathUtil.length(tmpTranslation);
                double angle = 360.0f - (float) Math.toDegrees(
                    MathUtil.atan(axisLength / MathUtil.dot(tmpNormal, MathUtil.UNIT_Z))
                );

                try {
                    mesh.preRotate((float) angle, tmpTranslation[0], tmpTranslation[1], tmpTranslation[2]);
                } catch (IllegalArgumentException e) {
                    // a zero-length axis on level ground is ignored
                }
            }

            // The ray starts at z = 1000 with a unit direction, so the ground is at 1000 minus the
            // distance. A hit at 998.5 gives z = 1.5, plus elevateBy.
            float baseZ = (1000 - pickResult.getDistance()) + elevateBy;
            float fudgeFactor;
            // The extra lift scales with camera distance, using 0.19 below 0.125 and 0.33
            // otherwise.
            if (GameScreen.cameraDistance < 0.125f) {
                fudgeFactor = .19f;
            }
            else {
                fudgeFactor = .33f;
            }

            mesh.setTranslation(tmpPick[0], tmpPick[1], baseZ + GameScreen.cameraDistance * fudgeFactor);
            result = true;
        }

        mesh.setPickingEnable(wasPicking);

        return result;
    }

    public final Mesh getMesh() {
        return mesh;
    }

    /**
     * A Node stored as the user object wins. A user object of another type returns the node
     * itself. Without a user object, the user ID is used as an index into the nodes list, as for
     * meshes from place.
     */
    public static Node resolveNode(Node node) {
        Node result = node;

        if (node.getUserObject() != null) {
            if (node.getUserObject() instanceof Node) {
                result = (Node) node.getUserObject();
            }
        }
        else {
            result = (Node) nodes.elementAt(node.getUserID());
        }

        return result;
    }

    public static void clearNodes() {
        nodes.removeAllElements();
    }
}
