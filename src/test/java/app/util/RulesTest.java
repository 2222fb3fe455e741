package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.m3g.Group;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import game.GameScreen;
import game.GameState;
import game.MapLoader;
import game.MessageLog;
import game.SaveData;
import game.TipManager;
import testutil.Game;

/**
 * Rules the game rests on, on one game started in game on the demo map. Where the game thread
 * would interfere (message log trimming, tips, the shared interpreter) a test holds
 * MapLoader.lock, which the game thread takes at the start of every frame.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.startToMenu();
		Game.play(new Hashtable());
	}

	static String md5(String... parts) {
		Md5Digest d = new Md5Digest();
		for (String p : parts) {
			d.update(p.getBytes());
		}
		return d.digestHex();
	}

	@Test
	public void md5MatchesRfc1321() {
		assertEquals("f96b697d7cb7938d525a2f31aaf161d0", md5("message digest"));
		// 80 bytes in two updates across the 64-byte block boundary.
		assertEquals("57edf4a22be3c955ac49da2e2107b67a",
				md5("123456789012345678901234567890", "12345678901234567890123456789012345678901234567890"));
		// Updating after a digest continues the same input.
		Md5Digest d = new Md5Digest();
		d.update("abc".getBytes());
		assertEquals("900150983cd24fb0d6963f7d28e17f72", d.digestHex());
		d.update("defghijklmnopqrstuvwxyz".getBytes());
		assertEquals("c3fcd3d76192e4007dfb496cca67e13b", d.digestHex());
	}

	@Test
	public void settingsAndSavedState() throws Exception {
		RecordStore rs = Settings.openStore("rules");
		Settings.setValue(rs, "kk", "1");
		Settings.setValue(rs, "k", "a:b=c");
		assertEquals("a:b=c", Settings.getValue(rs.enumerateRecords(null, Settings.getComparator(), false), "k"));
		assertEquals("0", Settings.getValue(rs.enumerateRecords(null, Settings.getComparator(), false), "x"));
		Settings.closeStore(rs);
		// A later, smaller save leaves no old key.
		GameState s = SaveData.state;
		s.dict.put("door", "open:3=x");
		s.dict.put("n", "0");
		s.save();
		s.dict.clear();
		s.dict.put("only", "1");
		s.save();
		GameState t = new GameState();
		t.load();
		assertEquals("{only=1}", t.dict.toString());
	}

	@Test
	public void secondaryRotationRemapsArrows() {
		String names = "";
		for (int r = 0; r < 3; r++) {
			GameScreen.setSecondaryRotation(r);
			for (int key : new int[] { 1, 2, 3, 4, 7, 8 }) {
				names += KeyState.getKeyName(key) + " ";
			}
		}
		GameScreen.setSecondaryRotation(0);
		assertEquals("UP DOWN LEFT RIGHT 7 9 LEFT RIGHT DOWN UP 9 7 RIGHT LEFT UP DOWN 7 9 ", names);
	}

	@Test
	public void messageLogWrapsAndMergesRepeats() throws Exception {
		synchronized (MapLoader.lock) {
			String words = "";
			for (int i = 0; i < 30; i++) {
				words += "word" + i + " ";
			}
			MessageLog.addMessage(words);
			Vector log = Game.log();
			int n = 0;
			String joined = "";
			for (; joined.length() < words.trim().length(); n++) {
				String line = log.elementAt(n).toString();
				assertTrue(MessageLog.font.stringWidth(line) <= GameScreen.currentImage.getWidth());
				joined = line + " " + joined;
			}
			assertTrue(n > 1);
			assertEquals(words.trim(), joined.trim());
			// '|' breaks the line; the same message again restarts its lines instead of adding.
			MessageLog.addMessage("alpha|beta");
			int size = log.size();
			MessageLog.addMessage("alpha|beta");
			assertEquals(size, log.size());
			assertEquals("beta alpha", log.elementAt(0) + " " + log.elementAt(1));
		}
	}

	@Test
	public void tipOdds() throws Exception {
		double[] r = { 0.9 };
		Random random = MathUtil.random;
		synchronized (MapLoader.lock) {
			MathUtil.random = new Random() {
				public double nextDouble() {
					return r[0];
				}
			};
			TipManager.clearTips();
			TipManager.addTip("C\" one\"");
			TipManager.addTip("C\" two\"");
			String shown = "";
			// Newest first; a shown tip's odds halve and it goes last; a round without a tip
			// raises the odds; tips shown more than twice go at the next miss.
			for (double d : new double[] { .9, .9, .9, .9, 0, 0, 0, .99 }) {
				r[0] = d;
				GameScreen.lastFrameTime += 40000;
				Object before = Game.log().elementAt(0);
				TipManager.showTip();
				Object after = Game.log().elementAt(0);
				shown += before.equals(after) ? "- " : after + " ";
			}
			MathUtil.random = random;
			assertEquals("two one - two one two one - ", shown);
			assertEquals(0, ((Vector) Game.get(TipManager.class, "tips")).size());
		}
	}

	@Test
	public void nodePropertiesReadOnceAndKeepLeadingDot() throws Exception {
		Hashtable p = new Hashtable();
		p.put(new Integer(-7), ".door".getBytes());
		p.put(new Integer(4), "7".getBytes());
		Group node = new Group();
		node.setUserObject(p);
		synchronized (MapLoader.lock) {
			GameScreen.interpreter.stack.clear();
			NodeProperties.handleAction(node, NodeProperties.keyDescribe, true);
			assertEquals(".door", NodeProperties.getName(node));
			// Action texts are read once: a changed user object is not read again.
			NodeProperties.handleAction(node, NodeProperties.keyStab, false);
			p.put(new Integer(4), "8".getBytes());
			NodeProperties.handleAction(node, NodeProperties.keyStab, false);
			assertEquals("[7, 7]", GameScreen.interpreter.stack.toString());
			// Shot before any Describe: the name is still known; a float property is read.
			Group rock = new Group();
			p.put(new Integer(-7), "rock.png".getBytes());
			p.put(new Integer(7), "1.5".getBytes());
			rock.setUserObject(p);
			NodeProperties.handleAction(rock, NodeProperties.keyShoot, false);
			assertEquals("rock", NodeProperties.getName(rock));
			assertEquals(1.5f, NodeProperties.getFloat(rock, new Integer(7)), 0);
		}
	}
}
