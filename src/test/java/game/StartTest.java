package game;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import testutil.Game;

/** Start without JSR-184: the requirements alert, and its Exit ends the MIDlet. */
public class StartTest {
	@Test
	public void withoutM3gAlertExitEndsMidlet() throws Exception {
		Game.start(false);
		Game.waitFor(() -> Game.screen() instanceof Alert);
		Alert alert = (Alert) Game.screen();
		assertEquals("Requirements not met.", alert.getString());
		assertEquals("Exit", Midlet.menuCommand.getLabel());
		assertNull(Midlet.engine);
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Midlet.menuCommand, alert);
		// MicroEmulator starts its launcher once the MIDlet has notified it is destroyed.
		Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
		Field f = MIDlet.class.getDeclaredField("destroyed");
		f.setAccessible(true);
		assertTrue(f.getBoolean(midlet));
	}
}
