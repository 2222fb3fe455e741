// Test data: builds the demo map the game downloads, in the JSR-184 file format, gzipped, and
// puts it in the server stand-in's maps folder. Scripts call commands by the keys that
// ForthInterpreter.register gives them (class name less its first character, dots dropped).
package testutil;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

public final class Maps {
	/** User IDs of the demo map's nodes. */
	public static final int CAMERA = 1, LIGHT = 2, GROUND = 10, STATUE = 11, SLOPE = 12, WALL = 13;

	/**
	 * A 40x40 ground (scope 1) with the camera at (0, 0, 1); a statue (scope 2) of side 2 lying on
	 * the ground around (0, 3) with the given scripts (action key -> script text); a steep
	 * overhang (scope 1) rising from z 1 at y 5 to z 3 at y 6, above the camera's height so only
	 * the downward pick meets it; a wall (scope 4) across y -3 whose Blocked script logs "The
	 * wall holds.".
	 */
	public static byte[] demo(Hashtable statueScripts) {
		M3GWriter w = new M3GWriter();
		int camera = w.camera(CAMERA, null, 0, 0, 1);
		int light = w.light(LIGHT, null, 0xFFFFFF, 1, 128);
		w.scope = 1;
		int ground = w.mesh(GROUND, named("ground", null), 0, 0, 0, M3GWriter.square(20), new int[] { 4 });
		int slope = w.mesh(SLOPE, named("slope", null), 0, 0, 0,
				new short[] { -20, 5, 1, 20, 5, 1, -20, 6, 3, 20, 6, 3 }, new int[] { 4 });
		w.scope = 2;
		int statue = w.mesh(STATUE, named("statue", statueScripts), 0, 3, 0.01f, M3GWriter.square(1), new int[] { 4 });
		w.scope = 4;
		Hashtable wallScripts = new Hashtable();
		wallScripts.put(new Integer(6), "C\" The wall holds.\" criptLoadScriptStringCommand".getBytes());
		int wall = w.mesh(WALL, named("wall", wallScripts), 0, 0, 0,
				new short[] { -20, -3, 0, 20, -3, 0, -20, -3, 3, 20, -3, 3 }, new int[] { 4 });
		w.world(0, null, new int[] { camera, light, ground, slope, statue, wall }, camera);
		return M3GWriter.gzip(w.toBytes());
	}

	/** Writes the map into the server stand-in's folder under that name. */
	public static void serve(String name, byte[] map) throws Exception {
		Files.write(new File(Game.maps, name).toPath(), map);
	}

	/** Adds the name and empty other properties (-6..-1) that Describe caches. */
	private static Hashtable named(String name, Hashtable scripts) {
		Hashtable p = new Hashtable();
		for (int k = -6; k <= -1; k++) {
			p.put(new Integer(k), "0".getBytes());
		}
		p.put(new Integer(-7), name.getBytes());
		if (scripts != null) {
			for (java.util.Enumeration e = scripts.keys(); e.hasMoreElements();) {
				Object k = e.nextElement();
				Object v = scripts.get(k);
				p.put(k, v instanceof String ? ((String) v).getBytes() : v);
			}
		}
		return p;
	}
}
