// Play's error paths: the unsubscribed notice, a wrong digest, a body that is no map and no
// network; Cancel restores the menu, Retry loads again. Then a map loaded again from the cache.
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.m3g.World;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import server.GameServer;
import testutil.Game;
import testutil.Maps;
import ui.MainMenu;

/**
 * The tests run in name order, a_ to e_, and each builds on the state the previous one left: the
 * subscription made in b, the map served again at the end of c, and the server stopped in d.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapErrorsTest {
	/**
	 * The menu is reached once, and the demo map is served under the name Play downloads.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Game.startToMenu();
		Maps.serve("demo_00.m3g.gz", Maps.demo(new Hashtable()));
	}

	/**
	 * Waits until the menu is current and updateBusy(false, false) returns false, then checks that
	 * the game was left for the splash scene.
	 */
	static void backInMenu() throws Exception {
		Game.waitFor(() -> Game.current() instanceof MainMenu && !MapLoader.updateBusy(false, false));
		assertFalse(GameScreen.isInGame());
		assertEquals("/gfx/splash.m3g", GameScreen.scenePath);
	}

	/**
	 * Setting the proxy port sends Play's download through the local server on that port.
	 */
	static void proxy(int port) {
		System.setProperty("http.proxyPort", "" + port);
	}

	@Test
	public void a_unsubscribedAsksToProceed() throws Exception {
		Game.key("SELECT");
		assertEquals("This map needs a subscription.\n\nSubscribe now?", Game.dialog("Proceed?").trim());
		Game.key("SELECT"); // Cancel, the default
		backInMenu();
	}

	@Test
	public void b_wrongDigestOffersRetry() throws Exception {
		// With the SKU subscribed, Play skips the subscription question and downloads the map.
		GameServer.subscribe(Midlet.sku);
		byte[] map = Files.readAllBytes(new File(Game.maps, "demo_00.m3g.gz").toPath());
		// Port 0 takes any free port.
		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bad.createContext("/", x -> {
			// These 32 characters come before the map as its digest; they do not match the map
			// bytes, so the load reports a corrupt stream.
			byte[] digest = "00000000000000000000000000000000".getBytes();
			x.sendResponseHeaders(200, digest.length + map.length);
			OutputStream out = x.getResponseBody();
			out.write(digest);
			out.write(map);
			x.close();
		});
		bad.start();
		proxy(bad.getAddress().getPort());
		try {
			Game.key("SELECT");
			assertTrue(Game.dialog("Retry?").contains("Corrupt stream!"));
			Game.key("SELECT"); // Cancel, the default
			backInMenu();
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			bad.stop(0);
		}
	}

	@Test
	public void c_undecodableBodyOffersRetry() throws Exception {
		Maps.serve("demo_00.m3g.gz", "no map".getBytes());
		proxy(Game.server.getPort());
		Game.key("SELECT");
		assertTrue(Game.dialog("Retry?").contains("Corrupt stream!"));
		Game.key("SELECT"); // Cancel, the default
		backInMenu();
		// Later tests need the real map served again.
		Maps.serve("demo_00.m3g.gz", Maps.demo(new Hashtable()));
	}

	@Test
	public void d_noNetworkThenRetryLoads() throws Exception {
		// With the server stopped the connection fails, so the dialog reports a network problem
		// and not a corrupt stream.
		Game.server.stop();
		proxy(Game.server.getPort());
		Game.key("SELECT");
		String text = Game.dialog("Retry?");
		assertTrue(text, text.startsWith("Network problem.") && !text.contains("Corrupt"));
		proxy(new GameServer(0, Game.maps).getPort());
		// LEFT moves the focus from Cancel to Retry.
		Game.key("LEFT");
		Game.key("SELECT"); // Retry
		Game.waitFor(() -> GameScreen.isInGame() && GameScreen.world.find(Maps.STATUE) != null);
		assertFalse(GameScreen.isOtherFormShown());
	}

	@Test
	public void e_cachedMapLoadsAfresh() throws Exception {
		// The bytes are held here, so the cache keeps them; the download would fail.
		byte[] held = Files.readAllBytes(new File(Game.maps, "demo_00.m3g.gz").toPath());
		((Hashtable) Game.get(MapLoader.class, "cache")).put(GameScreen.scenePath, new WeakReference(held));
		// The proxy still points at the stopped server, so the map can only come from the cache.
		proxy(Game.server.getPort());
		World before = GameScreen.world;
		// The game thread takes this lock at the start of every frame, so it cannot use the shared
		// interpreter while the script runs.
		synchronized (MapLoader.lock) {
			TipManager.addTip("C\" old\"");
			GameScreen.interpreter.interpret("C\" demo_00.m3g.gz\" criptPushTrimmedStringCommand ");
		}
		Game.waitFor(() -> GameScreen.world != before && GameScreen.world.find(Maps.STATUE) != null
				&& !MapLoader.updateBusy(false, false));
		// Loading the map cleared the tips, including the one added just before.
		assertEquals(0, ((Vector) Game.get(TipManager.class, "tips")).size());
	}
}
