/*
 * The first construction loads the saved setup: an install SKU, the default map name, a new
 * GameState, the crash flag, the audio, view, key and write-count settings, and finally the saved
 * game state. saveSettings rewrites the settings store and deletes the crash-flag store, so the
 * next readCrashFlag finds no CRASHED record.
 */
package game;

import app.util.MathUtil;
import app.util.Settings;
import app.util.TextUtil;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SaveData {
	private static SaveData instance = null;
	public static GameState state = null;

	/**
	 * Holds the CRASHED value read at startup, before that store is rewritten with "1".
	 */
	public static int crashed = 0;
	public static String mapFile = null;

	protected SaveData() {
		if (SaveData.instance == null) {
			SaveData.instance = this;

			try {
				RecordStore rs = Settings
						.openStore("b0f657cb3d7a44169d102da4190ccc7d");
				RecordEnumeration re = rs.enumerateRecords(null, Settings
						.getComparator(), false);
				Midlet.sku = Settings.getValue(re, "SKU");
				// A SKU of length 0 or 1 counts as missing. A new one is built from a prefix, the
				// platform property and three random hex ints, URL-encoded and stored.
				if (Midlet.sku.length() <= 1) {
					String s = "WOA271:"
							+ System.getProperty("microedition.platform")
							+ ":";
					s += Integer.toHexString(MathUtil.random.nextInt());
					s += Integer.toHexString(MathUtil.random.nextInt());
					s += Integer.toHexString(MathUtil.random.nextInt());

					Midlet.sku = TextUtil.urlEncode(s);
					Settings.setValue(rs, "SKU",
							Midlet.sku + "");
				}
				System.out.println("SKU: '" + Midlet.sku + "'");
				Settings.closeStore(rs);
			} catch (Throwable t) {
				GameScreen.reportException(t);
			}

			// mapFile must be set before the GameState is built, because reset copies it into
			// mapName.
			SaveData.mapFile = "demo_00.m3g.gz";
			SaveData.state = new GameState();

			readCrashFlag();
			try {
				RecordStore rs = Settings
						.openStore("5e0bb34caf8e4cdf8bbaf5c68cf2630e");
				RecordEnumeration re = rs.enumerateRecords(null, Settings
						.getComparator(), false);

				int v = Integer.parseInt(Settings.getValue(re, "SFX"));
				// Audio levels are applied only when the store has records, while VIEW and KEYS
				// are applied regardless. A parse failure skips the rest, including state.load.
				if (re.numRecords() > 0) {
					Midlet.addLevel('e', v);
				}

				v = Integer.parseInt(Settings.getValue(re, "MUSIC"));
				if (re.numRecords() > 0) {
					Midlet.addLevel('m', v);
				}

				v = Integer.parseInt(Settings.getValue(re, "VIEW"));
				GameScreen.setRotation(v);
				v = Integer.parseInt(Settings.getValue(re, "KEYS"));
				GameScreen.setSecondaryRotation(v);

				v = Integer.parseInt(Settings.getValue(re, "WRITE_CNT"));
				GameScreen.writeCount = v;

				Settings.closeStore(rs);

				SaveData.state.load();
			} catch (Throwable t) {
				GameScreen.reportException(t);
			}
		}
	}

	public static void saveSettings() {
		try {
			Settings.deleteStore("112d0d08208a4446908dd898f01ab60c");
			Settings.deleteStore("5e0bb34caf8e4cdf8bbaf5c68cf2630e");
			
			RecordStore rs = Settings.openStore("5e0bb34caf8e4cdf8bbaf5c68cf2630e");
			Settings.setValue(rs, "SFX", Midlet.getLevel('e') + "");
			Settings.setValue(rs, "MUSIC", Midlet.getLevel('m') + "");
			Settings.setValue(rs, "VIEW", GameScreen.getRotation() + "");
			Settings.setValue(rs, "KEYS", GameScreen.getSecondaryRotation()
					+ "");

			// The write count goes up by one before it is stored.
			Settings.setValue(rs, "WRITE_CNT", ++GameScreen.writeCount + "");

			Settings.closeStore(rs);
		} catch (Throwable t) {
			GameScreen.reportException(t);
		}
	}

	private static void readCrashFlag() {
		try {
			RecordStore rs = Settings.openStore("112d0d08208a4446908dd898f01ab60c");
			RecordEnumeration re = rs.enumerateRecords(null, Settings
					.getComparator(), false);
			SaveData.crashed = Integer.parseInt(Settings.getValue(re,
					"CRASHED"));
			Settings.closeStore(rs);

			Settings.deleteStore("112d0d08208a4446908dd898f01ab60c");

			rs = Settings.openStore("112d0d08208a4446908dd898f01ab60c");
			Settings.setValue(rs, "CRASHED", "1");
			Settings.closeStore(rs);
		} catch (Throwable t) {
			GameScreen.reportException(t);
		}
	}
}
