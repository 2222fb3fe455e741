package script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.sim.World2;
import app.util.ShardPool;
import app.util.SoundPlayer;
import game.GameScreen;
import game.MessageLog;
import game.Midlet;
import game.SaveData;
import game.TerrainProp;
import testutil.Game;
import testutil.M3GWriter;
import testutil.Maps;

/**
 * Script commands (called by their registered keys from the demo statue's scripts), the update
 * request and sounds, on one running game: Describe at load, Enter (walk onto the
 * statue), Stab, Shoot, then a second map whose Describe resets and requests an update.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScriptCommandsTest {
	static Mesh statue;
	static Vector agents;

	@BeforeClass
	public static void start() throws Exception {
		Game.startToMenu();
		// The prop model a Piece loads: a world holding mesh 5.
		M3GWriter p = new M3GWriter();
		p.world(0, null, new int[] { p.mesh(5, null, 0, 0, 0, M3GWriter.square(1), new int[] { 4 }) }, 0);
		File prop = new File(new File(ScriptCommandsTest.class.getResource("/").toURI()), "prop.m3g");
		Files.write(prop.toPath(), p.toBytes());
		prop.deleteOnExit();
		Hashtable s = new Hashtable();
		// MIME Base64 breaks lines, which the decoder skips.
		s.put(new Integer(-8), Base64.getMimeEncoder().encode(M3GWriter.gzip(png())));
		s.put(new Integer(-2), "3");
		s.put(new Integer(0), "C\" Statue awakes\" criptLoadScriptStringCommand "
				+ "C\" C' Drink water.'\" 34 39 criptReplaceCharOp criptAddTipCommand "
				+ "C\" Line1\\nLine2\" C\"ui.About\" criptCoInitCommand 2500 criptFogDensityCommand "
				+ "criptLoadImageOp criptClearImageOp "
				+ "40 criptSetAlphaFactorCommand criptGetAlphaFactorCommand C\"alpha\" criptStoreIntOp "
				+ "3 criptSetLayerCommand criptGetLayerCommand C\"layer\" criptStoreIntOp "
				+ "0 criptSetPickingCommand C\"/prop.m3g\" 5 5000 0 C\"game.Piece\" criptCoInitCommand 1 criptSetPickingCommand "
				+ "55 C\" Hello board\" criptMakeIdBoardCommand C\" Plain\" criptMakeBoardCommand "
				+ "55 criptUseObjCommand 2 3 criptTexScaleCommand C\"1f\" criptSetScopeCommand 0 criptSetRenderingCommand "
				+ "criptUseThisCommand 55 criptTexSetCommand "
				+ "C\"ab\" C\"cd\" criptConcatStringOp C\"cat\" criptStoreStringOp "
				+ "C\"b\" C\"a\" criptCompareStringOp C\"cmp\" criptStoreIntOp "
				+ "C\"42\" criptParseIntOp C\"num\" criptStoreIntOp C\"num\" criptGetStoredValueOp 1 + C\"num2\" criptStoreIntOp "
				+ "C\"cat\" criptGetStoredIntOp C\"cat2\" criptStoreStringOp "
				+ "1 criptPushRandomOp C\"key\" criptStoreStringOp 6 criptRandomIntOp C\"rnd\" criptStoreIntOp "
				+ "criptPushSavedValueOp 5 + criptSaveValueOp criptPushOldMapOp C\"old\" criptStoreStringOp "
				+ "25000 2 criptSetScaleOp 2 criptGetPropertyOp C\"armor\" criptStoreIntOp "
				+ "15000 20000 criptSetSpeedFactorOp criptGetSpeedFactorOp C\"speed\" criptStoreIntOp "
				+ "C\"0.5\" criptSetMaxGradeCommand "
				+ "VARIABLE N 0 N ! C\" 10000 3 criptSetScaleOp N @ 1 + DUP N ! 3 SWAP -\" 300 criptSetPairOp "
				+ "56 C\" Herd\" criptMakeIdBoardCommand C\" 2\" C\" 3\" criptSetMapTileOp 10000 3 56 criptPlaceTileOp "
				+ "56 criptWorldRemoveCommand 56 criptUseObjCommand criptOpenMapOp criptUseThisCommand "
				+ "2 criptUseObjCommand 2 criptUseObjCommand 16711680 criptLightSetColorCommand "
				+ "5000 criptLightSetIntensityCommand criptLightGetColorCommand C\"color\" criptStoreIntOp "
				+ "criptLightGetIntensityCommand C\"int\" criptStoreIntOp ");
		s.put(new Integer(1), "C\"42 criptSaveValueOp\" C\"Yes\" C\"7 criptSaveValueOp\" C\"No\" 2 criptSetCommandsOp "
				+ "C\" Pick\\none\" C\"Oracle\" criptSetTextOp 2 criptSetIndexOp ");
		s.put(new Integer(4), "criptRandomShatterCommand C\" ff0000\" criptColorShatterCommand "
				+ "C\" /images/progress0.png\" criptAddBackgroundCommand 100 2 11 criptRemoveTileOp C\"s\" C\"stab\" criptStoreStringOp ");
		s.put(new Integer(3), "255 16711680 criptAddBgGradientCommand criptClearMapOp 13 criptTranslateCamCommand "
				+ "11 criptFaceCamCommand criptSaveProgressOp criptResetOp "
				+ "C\" C' demo_01.m3g.gz' criptPushTrimmedStringCommand\" 34 39 criptReplaceCharOp criptSetCaptionOp "
				+ "C\" Onward\" C\"Travel\" criptSetTextOp ");
		Hashtable s2 = new Hashtable();
		s2.put(new Integer(0), "C\" Second map\" criptLoadScriptStringCommand criptResetStoreOp "
				+ "criptPushOldMapOp C\"old2\" criptStoreStringOp C\"http://game.example/update\" C\"WOA272\" criptSetLocaleOp ");
		Maps.serve("demo_01.m3g.gz", Maps.demo(s2));
		Midlet.addLevel('e', 40);
		Midlet.addLevel('m', 40);
		Game.play(s);
		statue = (Mesh) GameScreen.world.find(Maps.STATUE);
		agents = (Vector) Game.get(World2.class, "agents");
	}

	/** A 5x3 PNG: the statue's theme data (path property). */
	static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	static Object dict(String key) {
		return SaveData.state.dict.get(key);
	}

	static Image2D background() {
		return GameScreen.world.getBackground().getImage();
	}

	@Test
	public void a_describeAtLoad() throws Exception {
		Game.logged("Statue awakes");
		assertEquals("Line1\nLine2", ui.AboutText.text.trim());
		assertEquals(0.25f, GameScreen.fog.getDensity(), 1e-6);
		assertEquals(5, background().getWidth());
		assertNotEquals(Player.CLOSED, ((Player) Game.get(SoundPlayer.class, "musicPlayer")).getState());
		assertEquals("40", dict("alpha"));
		assertEquals("3", dict("layer"));
		// The prop: a copy of mesh 5 on the ground under the statue, standing for it, not pickable.
		Mesh prop = null;
		float[] v = new float[3];
		for (int i = 0; i < GameScreen.world.getChildCount(); i++) {
			Node n = GameScreen.world.getChild(i);
			n.getScale(v);
			if (v[1] == 0.5f) {
				prop = (Mesh) n;
			}
		}
		assertSame(statue, TerrainProp.resolveNode(prop));
		assertFalse(prop.isPickingEnabled());
		prop.getTranslation(v);
		assertEquals(3, v[1], 1e-6);
		// A prop whose model can't be loaded is not placed, and the script goes on.
		synchronized (game.MapLoader.lock) {
			Thread.sleep(200); // the game thread waits at its next frame
			GameScreen.interpreter.interpret("C\"/none.m3g\" 5 5000 0 C\"game.Piece\" criptCoInitCommand 7 ");
			assertEquals(7, GameScreen.interpreter.pop());
		}
		// Boards: 55 shows its text in white; the herd's model board 56 left the world.
		Mesh board = (Mesh) GameScreen.world.find(55);
		Image2D text = board.getAppearance(0).getTexture(0).getImage();
		assertTrue(text.getWidth() > MessageLog.font.stringWidth(" Hello board"));
		boolean white = false;
		for (int px : (int[]) Game.get(text, "argb")) {
			white |= px == 0xFFFFFFFF;
		}
		assertTrue(white);
		Vector boards = (Vector) Game.get(app.util.MeshTextures.class, "boards");
		assertEquals(3, boards.size());
		assertNull(((Mesh) boards.elementAt(2)).getParent());
		board.getAppearance(0).getTexture(0).getScale(v);
		assertEquals("3.0 2.0", v[0] + " " + v[1]);
		assertFalse(board.isRenderingEnabled());
		assertSame(board.getAppearance(0).getTexture(0), statue.getAppearance(0).getTexture(0));
		// Strings, stored values, key name, random, write count, old map, score, speed.
		assertEquals("abcd", dict("cat"));
		assertEquals("abcd", dict("cat2"));
		assertEquals("-1", dict("cmp"));
		assertEquals("43", dict("num2"));
		assertEquals("UP", dict("key"));
		assertTrue(Integer.parseInt((String) dict("rnd")) < 6);
		assertEquals(5, GameScreen.writeCount);
		assertEquals("/gfx/splash.m3g", dict("old"));
		assertEquals("25000", dict("armor"));
		assertEquals("30000", dict("speed"));
		assertEquals(0.5f, GameScreen.maxSlope, 0);
		// Light 2: colour and intensity set and read back.
		assertEquals("16711680", dict("color"));
		assertEquals("5000", dict("int"));
		assertEquals(0xFF0000, ((Light) GameScreen.world.find(Maps.LIGHT)).getColor() & 0xFFFFFF);
		// The timed effect ran three times (it re-arms while its result is positive), then stopped.
		Game.waitFor(() -> SaveData.state.fire == 3f);
		Thread.sleep(700);
		assertEquals(3f, SaveData.state.fire, 0);
		// The herd: 3 copies of board 56 in a 3 wide, 2 high area around the statue, one removed;
		// they move.
		assertEquals("3.0 2.0", Game.get(World2.class, "boundsWidth") + " " + Game.get(World2.class, "boundsHeight"));
		assertEquals(2, agents.size());
		Mesh a = (Mesh) agents.elementAt(0);
		float[] w = new float[3];
		a.getTranslation(v);
		Thread.sleep(500);
		a.getTranslation(w);
		assertNotEquals(v[0] + " " + v[1], w[0] + " " + w[1]);
		assertTrue(Math.abs(w[0]) < 2 && Math.abs(w[1] - 3) < 2 && w[2] < 0.1f);
		assertSame(GameScreen.world, a.getParent());
	}

	@Test
	public void b_enterPromptAndTip() throws Exception {
		Game.hold("UP", 2000);
		assertEquals(" Pick\none", Game.dialog("Oracle"));
		Game.key("RIGHT");
		Game.key("SELECT");
		Game.waitFor(() -> GameScreen.writeCount == 7);
		Game.logged("Drink water.");
		Game.hold("UP", 400);
	}

	@Test
	public void c_stab() throws Exception {
		Game.key("SELECT");
		Hashtable shards = (Hashtable) Game.get(ShardPool.class, "activeShards");
		boolean red = false, other = false;
		for (Enumeration e = shards.elements(); e.hasMoreElements();) {
			int c = ((Mesh) Game.get(e.nextElement(), "mesh")).getAppearance(0).getMaterial().getColor(Material.DIFFUSE) & 0xFFFFFF;
			red |= c == 0xFF0000;
			other |= c != 0xFF0000;
		}
		assertTrue(red && other);
		// Shards updated in the frame that spawns them stay where they can be seen.
		synchronized (game.MapLoader.lock) {
			Thread.sleep(200); // the game thread waits at its next frame
			ShardPool.spawnShards(new float[3], new float[] { 1, 1, 1 }, null);
			ShardPool.updateShards();
			float[] v = new float[3];
			for (Enumeration e = shards.elements(); e.hasMoreElements();) {
				((Mesh) Game.get(e.nextElement(), "mesh")).getTranslation(v);
				assertTrue(Float.isFinite(v[0] + v[1] + v[2]));
			}
		}
		assertEquals(javax.microedition.lcdui.Image.createImage("/images/progress0.png").getWidth(), background().getWidth());
		assertEquals(4, agents.size());
	}

	@Test
	public void d_shootThenTravel() throws Exception {
		World world = GameScreen.world;
		Game.key("3");
		Game.key("SELECT");
		assertEquals(" Onward", Game.dialog("Travel"));
		int[] px = (int[]) Game.get(background(), "argb");
		assertEquals(0xFFFF0000, px[0]);
		assertEquals(0xFF0000FF, px[px.length - 1]);
		assertEquals(0, agents.size());
		float[] v = new float[3];
		world.getActiveCamera().getTranslation(v);
		assertEquals(0, v[1], 1e-6);
		assertEquals(0, SaveData.state.yaw, 1e-3); // facing the statue, straight ahead along +y
		Game.logged("...progress saved!");
		// Reset stopped the music; turning the music up starts it again, also after a tune
		// queued while the music was off.
		assertNull(Game.get(SoundPlayer.class, "musicPlayer"));
		Midlet.addLevel('m', 20);
		assertEquals(Player.STARTED, ((Player) Game.get(SoundPlayer.class, "musicPlayer")).getState());
		Midlet.addLevel('m', 0);
		SoundPlayer.playMusic(null);
		Midlet.addLevel('m', 20);
		assertEquals(Player.STARTED, ((Player) Game.get(SoundPlayer.class, "musicPlayer")).getState());
		Game.key("SELECT");
		Game.logged("Second map");
	}

	@Test
	public void e_updateRequestRedirects() throws Exception {
		assertTrue(Game.dialog("Update").startsWith("An update is needed."));
		// The second map's Describe reset the stored values and queued the saved map.
		assertNull(dict("stab"));
		assertEquals("demo_00.m3g.gz", dict("old2"));
		assertEquals("demo_00.m3g.gz", GameScreen.screenStack.peek());
		Game.key("SELECT");
		Game.waitFor(() -> Midlet.destroyed);
		assertEquals("http://game.example/update", Game.get(Midlet.class, "redirectUrl"));
	}
}
