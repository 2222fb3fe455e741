/*
 * Drives one running game through its menus with simulated keys and checks each screen and the
 * state it leaves behind. The class setup starts the game once and times how long the first form
 * stays before the main menu shows. The tests run in name order (a1 to e5), and each later test
 * starts from the main menu the previous one returned to, so the order matters. The final test
 * leaves the game for the launcher.
 */
package ui;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import com.sun.lwuit.Button;
import com.sun.lwuit.Form;

import game.GameScreen;
import game.Midlet;
import server.GameServer;
import testutil.Game;

/** Start (with JSR-184), main menu, Setup, Help, About and Feedback on one running game; the last test ends it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	static Form first;
	static long dwell;

	@BeforeClass
	public static void start() throws Exception {
		Game.start(true);
		first = Game.current();
		// The dwell is counted from just after the first form is read until the main menu becomes
		// current.
		long t = System.currentTimeMillis();
		Game.waitFor(() -> Game.current() instanceof MainMenu);
		dwell = System.currentTimeMillis() - t;
	}

	/** Moves the focus to button i with up/down, checks it, and presses FIRE. */
	static void pick(int i) throws Exception {
		Form f = Game.current();
		Button[] b = (Button[]) Game.get(f, "buttons");
		// at is the focused button's index, and each DOWN or UP moves it by one: going from button
		// 0 to button 2 takes two DOWN presses.
		int at = Arrays.asList(b).indexOf(Game.get(f, "focused"));
		for (; at < i; at++) {
			Game.key("DOWN");
		}
		for (; at > i; at--) {
			Game.key("UP");
		}
		assertSame(b[i], Game.get(f, "focused"));
		Game.key("SELECT");
	}

	static String text(int i) throws Exception {
		return (String) Game.get(((Button[]) Game.get(Game.current(), "buttons"))[i], "text");
	}

	static String keyName(int action) {
		return Midlet.canvas.getKeyName(Midlet.canvas.getKeyCode(action));
	}

	@Test
	public void a1StartShowsWaitFormThenMenu() throws Exception {
		assertTrue(first instanceof WaitForm);
		assertTrue("splash dwell " + dwell, dwell > 2500);
		assertNull(WaitForm.instance);
		assertSame(Midlet.canvas, Game.screen());
	}

	@Test
	public void b2SetupLevelsOrientReset() throws Exception {
		pick(1);
		Game.waitFor(() -> Game.current() instanceof Setup);
		for (int n = 0, e = Midlet.getLevel('e'); n < 6; n++) {
			// The sound level steps by 20 and wraps past 100 to 0, so six presses make a full
			// cycle back to e (40 goes to 60, 80, 100, 0, 20, 40). The label shows the level
			// divided by 20, out of 5.
			e = e + 20 > 100 ? 0 : e + 20;
			pick(0);
			assertEquals("SOUND " + e / 20 + "/5", text(0));
		}
		int m = Midlet.getLevel('m');
		pick(1);
		// One press adds 20, so this expects m below 100; otherwise the level would wrap to 0.
		assertEquals("MUSIC " + (m + 20) / 20 + "/5", text(1));
		pick(2);
		Game.waitFor(() -> Game.current() instanceof Orient);
		pick(0);
		assertEquals("VIEW 2/3", text(0));
		assertEquals(javax.microedition.lcdui.game.Sprite.TRANS_ROT270, GameScreen.getRotationMode());
		// Three VIEW presses in all cycle back to 1/3 and rotation mode 0.
		pick(0);
		pick(0);
		assertEquals("VIEW 1/3", text(0));
		assertEquals(0, GameScreen.getRotationMode());
		pick(1);
		assertEquals("KEYS 2/3", text(1));
		pick(2);
		Game.waitFor(() -> Game.current() instanceof Setup);
		pick(3);
		assertTrue(Game.dialog("Reset?").contains("progress information will be erased"));
		// The test expects the dialog's preselected command to leave resetRequested false.
		Game.key("SELECT");
		Game.waitFor(() -> Game.current() instanceof Setup);
		assertFalse(Midlet.resetRequested);
		pick(4);
		Game.waitFor(() -> Game.current() instanceof MainMenu);
	}

	@Test
	public void c3HelpShowsCurrentKeys() throws Exception {
		pick(2);
		String help = Game.dialog("Help");
		// The help text uses the canvas's current key names, so the expected names come from the
		// same key mapping rather than fixed strings.
		assertTrue(help, help.contains("Move Forward: '" + keyName(Canvas.LEFT) + "'"));
		assertTrue(help, help.contains("Fire: '" + keyName(Canvas.FIRE) + "'"));
		Game.key("SELECT");
		Game.waitFor(() -> Game.current() instanceof MainMenu);
	}

	/** About, then Contact: the feedback editor shows the hint. */
	static void contact() throws Exception {
		pick(3);
		// A null AboutText.text is compared as an empty dialog text.
		assertEquals(AboutText.text == null ? "" : AboutText.text, Game.dialog("Ver:WOA271"));
		// LEFT moves the dialog selection back one command (wrapping) onto Contact.
		Game.key("LEFT");
		Game.key("SELECT");
		Game.waitFor(() -> Game.current() instanceof FeedBack);
		assertEquals(Messages.feedbackHint, FeedBack.editor.getText());
	}

	@Test
	public void d4AboutContactFeedback() throws Exception {
		contact();
		// Sending the unchanged hint text is refused, and the refusal is logged.
		Game.key("SOFT1");
		Game.logged("Refusing to send empty or unmodified feedback.");
		// Send leaves the form; only the splash scene is loaded, so the menu shows.
		Game.waitFor(() -> Game.current() instanceof MainMenu);
		contact();
		Game.key("SELECT");
		Game.waitFor(() -> Game.screen() instanceof TextBox);
		TextBox box = (TextBox) Game.screen();
		assertEquals("", box.getString());
		box.setString("Hi & bye");
		// getCommands is not public, so it is read reflectively; the OK command is then fired
		// through the emulator's display access as if the user chose it.
		Method cmds = Displayable.class.getDeclaredMethod("getCommands");
		cmds.setAccessible(true);
		for (Object c : (Vector) cmds.invoke(box)) {
			if (((Command) c).getLabel().equals("OK")) {
				MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) c, box);
			}
		}
		assertEquals("Hi & bye", FeedBack.editor.getText());
		Game.waitFor(() -> Game.screen() == Midlet.canvas); // keys go to the canvas again
		Game.key("SOFT1");
		Game.logged("...feedback sent!");
		// The sent text arrives URL-encoded, with the space as '+' and '&' as %26.
		assertEquals("[Hi+%26+bye]", GameServer.feedback.toString());
		Game.waitFor(() -> Game.current() instanceof MainMenu);
		contact();
		FeedBack.editor.setText("draft");
		// SOFT2 leaves without sending, and the editor text is emptied.
		Game.key("SOFT2");
		Game.waitFor(() -> Game.current() instanceof MainMenu);
		assertEquals("", FeedBack.editor.getText());
	}

	@Test
	public void e5FaqRedirectsAndEnds() throws Exception {
		pick(2);
		Game.dialog("Help");
		Game.key("LEFT");
		Game.key("SELECT");
		// Choosing FAQ from the Help dialog ends the game's MIDlet, and the emulator's launcher
		// becomes current.
		Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
		assertEquals("http://support.example/faq.php?rev=WOA271", Game.get(Midlet.class, "redirectUrl"));
		assertTrue(Midlet.destroyed);
		Game.logged("Redirecting, please wait...");
	}
}
