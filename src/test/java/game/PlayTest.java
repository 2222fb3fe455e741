// Play (the happy path), walk and look, act, node scripts, messages, pause, and exit and save,
// in that order, on one running game.
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.util.NodeProperties;
import app.util.Settings;
import server.GameServer;
import testutil.Game;
import testutil.Maps;
import ui.MainMenu;

/**
 * Tests run in name order and share one game started once, so each test starts where the one
 * before left the player; renaming a test reorders them and breaks the later ones.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
	/**
	 * Shared buffer that camera() fills and returns, so each call overwrites the last result.
	 */
	static final float[] pos = new float[3];

	@BeforeClass
	public static void start() throws Exception {
		Game.startToMenu();
		// Key -7 here replaces the name "statue" that Maps.named sets, because the scripts are
		// copied after it; a_ checks that it reads back as "statue".
		Hashtable s = new Hashtable();
		s.put(new Integer(-7), "statue.png");
		s.put(NodeProperties.keyDescribe, say("A statue stands."));
		s.put(NodeProperties.keyEnter, say("Onto the statue."));
		s.put(NodeProperties.keyActivate, say("Off the statue."));
		s.put(NodeProperties.keyStab, say("Stone chips."));
		// Only the map is served here; unlike Game.play, no key is pressed, so a_ can press Play
		// itself and watch the load.
		Maps.serve("demo_00.m3g.gz", Maps.demo(s));
		GameServer.subscribe(Midlet.sku);
	}

	static String say(String text) {
		// Builds a script that pushes the text as a string and logs it, e.g. say("Stone chips.")
		// is what c_ waits for after a stab.
		return "C\" " + text + "\" criptLoadScriptStringCommand";
	}

	static float[] camera() {
		// The active camera's translation: y is how far the player has walked along the map, and z
		// is the height, which must equal cameraDistance.
		GameScreen.world.getActiveCamera().getTranslation(pos);
		return pos;
	}

	@Test
	public void a_playLoadsSavedMap() throws Exception {
		Game.key("SELECT");
		// Loading runs after the key press, so this waits until the statue node can be found, not
		// just for the game state.
		Game.waitFor(() -> GameScreen.isInGame() && GameScreen.world.find(Maps.STATUE) != null);
		assertFalse(GameScreen.isOtherFormShown());
		assertEquals("http://game.example/get_map.php?map=demo_00.m3g.gz&sku=" + Midlet.sku, GameScreen.scenePath);
		Game.logged("A statue stands.");
		// Describe cached the name without its extension.
		assertEquals("statue", NodeProperties.getName((javax.microedition.m3g.Node) GameScreen.world.find(Maps.STATUE)));
	}

	@Test
	public void b_walkOntoStatue() throws Exception {
		// Walking from y 0 for 2.5 s ends on the statue, whose side of 2 around y 3 gives the 2..4
		// bounds, and fires its Enter script.
		Game.hold("UP", 2500);
		camera();
		assertTrue(pos[1] > 2 && pos[1] < 4);
		assertEquals(GameScreen.cameraDistance, pos[2], 1e-4f);
		assertTrue(GameScreen.cameraDistance > 0);
		Game.logged("Onto the statue.");
	}

	@Test
	public void c_actCyclesModes() throws Exception {
		// Key 3 cycles the mode 0, 1, -1, 0, and SELECT stabs, shoots or inspects in turn.
		Game.key("SELECT");
		Game.logged("Stone chips.");
		Game.key("3");
		assertEquals(1, SaveData.state.mode);
		Game.key("SELECT");
		Game.logged("You shoot statue without effect.");
		Game.key("3");
		assertEquals(-1, SaveData.state.mode);
		Game.key("SELECT");
		Game.logged("You inspect statue.");
		Game.key("3");
		assertEquals(0, SaveData.state.mode);
	}

	@Test
	public void d_tooSteep() throws Exception {
		// Leaving the statue fires its Activate script, and the overhang rising from y 5 stops the
		// walk before it.
		Game.hold("UP", 3500);
		Game.logged("Off the statue.");
		Game.logged("This terrain is too steep.");
		camera();
		assertTrue(pos[1] > 4 && pos[1] <= 5);
		assertEquals(GameScreen.cameraDistance, pos[2], 1e-4f);
	}

	@Test
	public void e_wallBlocks() throws Exception {
		// The wall across y -3 stops the walk back within half a unit of it.
		Game.hold("DOWN", 9000);
		Game.logged("The wall holds.");
		camera();
		assertTrue(pos[1] > -3 && pos[1] < -2.5);
	}

	@Test
	public void f_turnAndPitch() throws Exception {
		float yaw = SaveData.state.yaw;
		Game.hold("LEFT", 400);
		assertTrue(SaveData.state.yaw > yaw);
		yaw = SaveData.state.yaw;
		Game.hold("RIGHT", 400);
		assertTrue(SaveData.state.yaw < yaw);
		// Long holds end on exactly -15 and 30, so the pitch stops at these limits.
		Game.hold("7", 1500);
		assertEquals(-15, SaveData.state.pitch, 0);
		Game.hold("9", 2000);
		assertEquals(30, SaveData.state.pitch, 0);
	}

	@Test
	public void g_pauseAndResume() throws Exception {
		// Key 1 shows the menu over the game, which ignores turning keys until SELECT resumes it.
		Game.key("1");
		Game.waitFor(() -> Game.current() instanceof MainMenu);
		assertTrue(GameScreen.isOtherFormShown() && GameScreen.isInGame());
		float yaw = SaveData.state.yaw;
		Game.hold("LEFT", 400);
		assertEquals(yaw, SaveData.state.yaw, 0);
		Game.key("SELECT");
		Game.waitFor(() -> !GameScreen.isOtherFormShown());
		assertTrue(GameScreen.isInGame());
	}

	@Test
	public void h_exitSaves() throws Exception {
		Game.key("1");
		Game.waitFor(() -> Game.current() instanceof MainMenu);
		Game.key("UP");
		Game.key("SELECT");
		Game.dialog("Exit");
		Game.key("SELECT");
		Game.waitFor(() -> Midlet.destroyed && Midlet.instance == null);
		// The world is still readable after exit, so its camera gives the position the save must
		// hold.
		camera();
		RecordStore rs = Settings.openStore("611c0f0aa62b4f879a2fd1918fdea690");
		RecordEnumeration re = rs.enumerateRecords(null, Settings.getComparator(), false);
		assertEquals("demo_00.m3g.gz", Settings.getValue(re, "_mapName"));
		// Saved numbers are Java float text, so the pitch of 30 from f_ reads as "30.0".
		assertEquals(pos[1] + "", Settings.getValue(re, "_loc1"));
		assertEquals(SaveData.state.yaw + "", Settings.getValue(re, "_yaw"));
		assertEquals("30.0", Settings.getValue(re, "_pitch"));
		rs = Settings.openStore("5e0bb34caf8e4cdf8bbaf5c68cf2630e");
		assertEquals("1", Settings.getValue(rs.enumerateRecords(null, null, false), "WRITE_CNT"));
	}
}
