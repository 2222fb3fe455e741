/*
 * Runs the MIDlet lifecycle and keeps its shared state in static fields. startApp checks that the
 * device can allocate large buffers and reports an M3G version, then builds the GameScreen and
 * starts its thread. shutdown only posts a status message and flags GameScreen as exiting, while
 * destroyMidlet does the teardown: an optional save prompt, saving, stopping sound, an optional
 * platform request and notifyDestroyed. Effects and music levels are kept per channel, and the
 * char 'e' selects effects.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import app.util.KeyState;
import app.util.MathUtil;
import app.util.SoundPlayer;
import ui.Commands;
import ui.Dialog;
import ui.MainMenu;

public class Midlet extends MIDlet implements CommandListener {
	
	public static Midlet instance = null;
	public static GameScreen engine = null;
	public static GameCanvas canvas = null;
	
	/**
	 * Any channel char other than 'e' reads and writes musicLevel.
	 */
	private static int effectsLevel = 0, musicLevel = 0;
	
	private Display display;
	/**
	 * destroying suppresses the save prompt in destroyMidlet, and pendingDestroy makes it skip
	 * saving game state and settings.
	 */
	private static boolean destroying, pendingDestroy;
	
	static Command menuCommand;
	
	public static boolean saveRequested = false, resetRequested = false;
	
	public static String lastMessage = null;
	
	public static boolean destroyed = false;
	
	static String redirectUrl = null;
	
	public static String sku = null;
	
	/**
	 * Set when the exit dialog opens or on resetTimer, and read by accumulatePlayTime.
	 */
	private static long lastTimeMillis;
	
	protected void destroyApp(boolean unc) {
		if (destroyed)
			return;
		
		destroying = unc;
		pendingDestroy = unc;
		
		destroyMidlet();
	}
	
	/**
	 * Unlike destroyApp, this clears pendingDestroy, so a later destroyMidlet still saves settings
	 * and any requested game state.
	 */
	public final synchronized void shutdown(boolean unc, boolean skipSave) {
		if (destroyed)
			return;
		
		destroying = unc;
		pendingDestroy = false;
		
		MapLoader.interruptLoader();
		
		if (redirectUrl != null)
			MessageLog.addMessage("Redirecting, please wait...");
		else if (resetRequested)
			MessageLog.addMessage("Resetting, please wait...");
		else if (saveRequested)
			MessageLog.addMessage("Saving progress...");
		else
			MessageLog.addMessage("Exiting, please wait...");
		
		GameScreen.exiting = true;
		
		GameScreen.redraw();
	}
	
	public static boolean destroyMidlet() {
		// The prompt appears only for a non-forced exit while a game is in progress.
		if (!destroying && engine != null && GameScreen.isInGame()) {
			lastTimeMillis = System.currentTimeMillis();
						
			String menuItem = "Exit";
			
			if (redirectUrl != null)
				menuItem = "Redirect";
			
			if (Dialog.showDialog(menuItem, "Then Minerva said, \"Father, wielder of the lightning, lord of cloud and storm, what mean you? Would you pluck this mortal whose doom has long been decreed out of the jaws of death? Do as you will, but we others shall not be of a mind with you.\"", null, Commands.saveDiscardOptions, 2, 0L) == Commands.saveCommand) {
				saveRequested = true;
			}
		}
		
		final Midlet me = instance;
		
		// Captured before the destroyed check so this call uses the flag set by its caller.
		boolean unc = pendingDestroy;
		
		if (destroyed)
			return true;
		
		// Set before cleanup so any re-entrant call returns at the check above.
		destroyed = true;
		
		if (engine != null) {
			if (!unc) {
				if (saveRequested)
					SaveData.state.save();

				SaveData.saveSettings();
			}
			
			SoundPlayer.stopChannel('e');
			SoundPlayer.stopChannel('m');
			
			MapLoader.interruptLoader();
			
			engine = null;
			
			if (redirectUrl != null) {
				try {
					// Errors are swallowed so notifyDestroyed is still reached.
					me.platformRequest(redirectUrl);
				} catch (Throwable t) {
				}
			}
		}
		
		instance = null;
		
		me.notifyDestroyed();
		
		return true;
	}

	protected void pauseApp() {
		System.out.println("*****MIDLET PAUSING");
		
		if (destroyed)
			return;
		
		GameScreen.updateHidden(true, true);
	}

	protected void startApp() {
		if (destroyed)
			return;
		
		// A second startApp after a pause only updates visibility instead of rebuilding the
		// engine.
		if (engine != null) {
			GameScreen.updateHidden(true, false);

			return;
		}
		
		instance = this;
		
		display = Display.getDisplay(this);
		
		String ver = null;
		
		try {
			Vector savedVector = new Vector();
			
			// allocate large byte arrays in turn, each sparsely filled with one random byte
			for (int i = 0; i < 20; i++) {
				// Only the newest array stays referenced, because each earlier one is nulled at
				// the end of the next iteration. If any of the 20 allocations throws, the catch
				// leaves ver null and the requirements alert is shown.
				byte unloadedData[] = new byte[745724];
				
				byte arb = (byte)MathUtil.random.nextInt();
				
				unloadedData[0] = arb;
				
				//repeat a few bytes randomly
				for (int rep = MathUtil.random.nextInt(12); rep > 0; rep--) {
					unloadedData[MathUtil.random.nextInt(unloadedData.length)] = arb;
				}
				
				unloadedData[unloadedData.length - 1] = arb;
				
				savedVector.addElement(unloadedData);
				
				if (i > 0)
					savedVector.setElementAt(null, i - 1);
			}
			
			// Drops the last remaining reference, so none of the arrays outlive the check.
			savedVector.setElementAt(null, 19);
			
			ver = System.getProperty("microedition.m3g.version");
		} catch (Throwable ex) {
			System.out.println(ex);
		}
		
		// With engine still null, choosing Exit on this alert reaches notifyDestroyed through
		// commandAction.
		if (ver == null) {
			menuCommand = new Command("Exit", Command.EXIT, 1);

			Alert alert = new Alert("Error");
			
			alert.setString("Requirements not met.");
			alert.addCommand(menuCommand);
			alert.setCommandListener(this);
			alert.setTimeout(Alert.FOREVER);
			
			display.setCurrent(alert);
			
			return;
		} else {
			menuCommand = new Command("Pause", Command.EXIT, 1);
		}
		
		System.out.println("JSR-184 Version " + ver);
		
		new GameScreen();

		canvas.addCommand(menuCommand);
		canvas.setCommandListener(this);
		
		engine.startThread();
	}
	
	public static void accumulatePlayTime() {
		KeyState.reset();

		// While time is not advancing, the wall-clock gap is added to frameSkipMs. For example, if
		// lastTimeMillis was set 5000 ms earlier, frameSkipMs grows by 5000.
		if (!GameScreen.shouldAdvanceTime())
			GameScreen.frameSkipMs += System.currentTimeMillis() - lastTimeMillis;
	}
	
	public static void resetTimer() {
		lastTimeMillis = System.currentTimeMillis();
	}
	
	public void commandAction(Command c, Displayable d) {
		if (destroyed)
			return;
		
		if (c.getCommandType() == Command.EXIT) {
			if (engine != null) {
				if (!GameScreen.isOtherFormShown()) {
					// The main menu opens only when no other form is showing and the map loader
					// reports it is not busy.
					if (!MapLoader.updateBusy(false, false)) {
						GameScreen.flushBuffer();
						GameScreen.showForm(true, MainMenu.getInstance());
					}
				}
			} else {
				notifyDestroyed();
			}
		}
	}
	
	public static int getLevel(char channel) {
		if (channel == 'e')
			return effectsLevel;
		else
			return musicLevel;
	}
	
	/**
	 * A num of 0 resets the level, and any other num is added. A total above 100 wraps to 0 and
	 * stops the channel, so 90 plus 20 gives 0 with sound stopped. Otherwise the channel resumes
	 * if the engine exists.
	 */
	public static void addLevel(char channel, int num) {
		if (num == 0) {
			if (channel == 'e')
				effectsLevel = 0;
			else
				musicLevel = 0;
		} else {
			if (channel == 'e')
				effectsLevel += num;
			else
				musicLevel += num;

			if ((channel == 'e') ? effectsLevel > 100 : musicLevel > 100) {
				addLevel(channel, 0);
				
				SoundPlayer.stopChannel(channel);

				return;
			}
		}

		if (engine != null)
			SoundPlayer.resumeChannel(channel);
	}
	
	/**
	 * destroyMidlet later opens the stored URL with platformRequest.
	 */
	public static void redirect(String url) {
		redirectUrl = url;
		
		System.out.println("Redirecting to: " + url);
		
		instance.shutdown(false, false);
	}
}
