// Test helper: starts game.Midlet in MicroEmulator (headless) in the test's JVM, with the game
// server stand-in on a free port behind the JVM's HTTP proxy setting, and drives it by keys as
// MicroEmulator delivers them. The game keeps its state in statics, so each test class runs in
// a JVM of its own (surefire reuseForks=false) and starts the game once.
package testutil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import com.sun.lwuit.Display;
import com.sun.lwuit.Form;

import server.GameServer;

public final class Game {
	public static GameServer server;
	public static File maps;

	/** Starts the server stand-in and the MIDlet; with m3g the platform reports JSR-184. */
	public static void start(boolean m3g) throws Exception {
		start(m3g, "memory");
	}

	/** rms "file" keeps the record stores under user.home, across JVMs. */
	public static void start(boolean m3g, String rms) throws Exception {
		maps = Files.createTempDirectory("maps").toFile();
		server = new GameServer(0, maps);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getPort());
		if (m3g) {
			System.setProperty("microedition.m3g.version", "1.1");
		}
		Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "game.Midlet" });
	}

	/** Starts the game and waits for the main menu. */
	public static void startToMenu() throws Exception {
		start(true);
		waitFor(() -> current() instanceof ui.MainMenu);
	}

	/** Subscribes the game's SKU, serves the demo map as the new game's map and presses Play. */
	public static void play(java.util.Hashtable statueScripts) throws Exception {
		Maps.serve("demo_00.m3g.gz", Maps.demo(statueScripts));
		GameServer.subscribe(game.Midlet.sku);
		key("SELECT");
		waitFor(() -> game.GameScreen.isInGame() && !game.GameScreen.isOtherFormShown());
	}

	public static Form current() {
		return Display.getInstance() == null ? null : Display.getInstance().getCurrent();
	}

	/** Presses and releases a device button ("UP", "SELECT", "SOFT2", "1", ...). */
	public static void key(String name) throws Exception {
		press(name);
		Thread.sleep(60);
		release(name);
		Thread.sleep(250);
	}

	/** Holds a button down for ms. */
	public static void hold(String name, int ms) throws Exception {
		press(name);
		Thread.sleep(ms);
		release(name);
		Thread.sleep(250);
	}

	public static void press(String name) {
		input().buttonPressed(button(name), '\0');
	}

	public static void release(String name) {
		input().buttonReleased(button(name), '\0');
	}

	private static J2SEInputMethod input() {
		return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
	}

	private static J2SEButton button(String name) {
		Vector buttons = DeviceFactory.getDevice().getButtons();
		for (int i = 0; i < buttons.size(); i++) {
			J2SEButton b = (J2SEButton) buttons.elementAt(i);
			if (b.getName().equals(name)) {
				return b;
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** The MIDP screen shown (an Alert, or the game's canvas). */
	public static javax.microedition.lcdui.Displayable screen() {
		DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
		return access.getCurrent();
	}

	/** Waits up to 20 s for the condition. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!Boolean.TRUE.equals(condition.call())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	/** Waits for a dialog with that title and returns its text. */
	public static String dialog(String title) throws Exception {
		waitFor(() -> current() instanceof com.sun.lwuit.Dialog && title.equals(get(current(), "head")));
		return (String) get(current(), "text");
	}

	/** The message log's lines. */
	public static Vector log() throws Exception {
		return (Vector) get(game.MessageLog.class, "lines");
	}

	/** Waits for the text in the message log, its wrapped lines joined in reading order. */
	public static void logged(String text) throws Exception {
		waitFor(() -> {
			Object[] lines = log().toArray();
			StringBuilder b = new StringBuilder();
			for (int i = lines.length; i-- > 0;) {
				b.append(lines[i]).append(' ');
			}
			return b.indexOf(text) >= 0;
		});
	}

	/** Reads a field, also a private one, of an object (or of a class, for a static field). */
	public static Object get(Object target, String name) throws Exception {
		Class c = target instanceof Class ? (Class) target : target.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target instanceof Class ? null : target);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) {
					throw e;
				}
			}
		}
	}
}
