package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import testutil.Game;

/**
 * Persistence: each start runs in a JVM of its own (main below), with file record stores under a
 * shared user.home, so a later start reads what an earlier one saved.
 */
public class PersistenceTest {

	/**
	 * One start: prints whether the crash warning showed and what was restored; "save" then
	 * plays, raises the sound, looks up and exits with Save; any other step halts unsaved.
	 */
	public static void main(String[] args) throws Exception {
		Game.start(true, "file");
		// A crash flag read at startup shows the warning a frame after the menu.
		Game.waitFor(() -> Game.current() instanceof ui.MainMenu && SaveData.crashed == 0
				|| Game.current() instanceof com.sun.lwuit.Dialog);
		boolean warned = Game.current() instanceof com.sun.lwuit.Dialog;
		if (warned) {
			Game.dialog("Warning");
			Game.key("SELECT");
		}
		System.out.println("RESULT " + warned + " " + Midlet.sku + " " + Midlet.getLevel('e') + " "
				+ GameScreen.writeCount + " " + SaveData.state.mapName + " " + SaveData.state.dict + " "
				+ SaveData.state.pitch);
		if (args[0].equals("save")) {
			Midlet.addLevel('e', 40);
			Hashtable scripts = new Hashtable();
			scripts.put(new Integer(0), "C\" open:3\" C\" door\" criptStoreStringOp");
			Game.play(scripts);
			Game.hold("9", 400);
			Game.key("1");
			Game.waitFor(() -> Game.current() instanceof ui.MainMenu);
			Game.key("UP");
			Game.key("SELECT");
			Game.dialog("Exit");
			Game.key("SELECT");
			Game.waitFor(() -> Midlet.destroyed);
			Thread.sleep(500);
			System.out.println("RESULT " + SaveData.state.pitch);
		}
		Runtime.getRuntime().halt(0);
	}

	/** Runs one start in a new JVM and returns its RESULT lines, split at blanks. */
	private static Vector run(File home, String step) throws Exception {
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + home, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
				PersistenceTest.class.getName(), step).redirectErrorStream(true).start();
		Vector results = new Vector();
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		for (String line; (line = in.readLine()) != null;) {
			if (line.startsWith("RESULT ")) {
				results.addElement(line.substring(7).split(" "));
			}
		}
		assertEquals(0, p.waitFor());
		return results;
	}

	@Test
	public void nextStartRestoresSettingsStateAndSku() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		Vector saved = run(home, "save");
		String[] first = (String[]) saved.elementAt(0);
		String pitch = ((String[]) saved.elementAt(1))[0];
		assertEquals("false 0 0 demo_00.m3g.gz {} 0.0", String.join(" ", first).replace(first[1] + " ", ""));
		assertNotEquals("0.0", pitch);

		// The clean exit leaves no warning; the SKU, sound level, write count (this save), map,
		// stored value with its ':' and pitch come back.
		String[] next = (String[]) run(home, "halt").elementAt(0);
		assertEquals("false " + first[1] + " 40 1 demo_00.m3g.gz { door= open:3} " + pitch, String.join(" ", next));

		// That start halted without saving, so the next one shows the crash warning.
		assertEquals("true", ((String[]) run(home, "halt").elementAt(0))[0]);
	}
}
