/*
 * Holds the player's progress and saves it to one record store through Settings: map name, camera
 * pitch, yaw and location, four stats, boid speed, mode and a string dictionary. The constructor
 * calls reset to set the defaults. load reads each key back, while save deletes the store and
 * rewrites every key. When Midlet.resetRequested is set, save resets the state before writing it.
 * applyLocation moves a camera to the saved location once, then marks the location unset again
 * with -100.
 */
package game;

import app.util.Settings;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.m3g.Camera;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameState {
	/**
	 * location refers to this static array and is only ever written in place, so every GameState
	 * shares one location array.
	 */
	private final static float[] defaultLocation = {-100f, -100f, -100f};

	public String mapName = null;
	public float pitch = -3f;
	public float yaw = 0f;
	private float[] location = defaultLocation;

	/**
	 * Returns a stat times 10000, cast to int: key 0 honor, 1 glory, 2 armor, 3 fire, and any
	 * other key gives 0. Example: honor 1.25 gives 12500.
	 */
	public final int getStat(int k) {
		int v = 0;

		switch (k) {
			case 0:
				v = (int) (honor * 10000);
				break;
			case 1:
				v = (int) (glory * 10000);
				break;
			case 2:
				v = (int) (armor * 10000);
				break;
			case 3:
				v = (int) (fire * 10000);
				break;
		}

		return v;
	}

	/**
	 * Keys outside 0 to 3 are ignored.
	 */
	public final void addStat(int k, float amount) {
		switch (k) {
			case 0:
				honor+=amount;
				break;
			case 1:
				glory+=amount;
				break;
			case 2:
				armor+=amount;
				break;
			case 3:
				fire+=amount;
				break;
		}
	}

	public float honor = 0;
	public float glory = 0;
	public float armor = 0;
	public float fire = 0;
	public float boidSpeed = 1;
	public int mode = 0;
	public int progress = 0;

	/**
	 * String keys map to string values, which are stored as "key:value" records under _dict0,
	 * _dict1 and so on.
	 */
	public Hashtable dict = new Hashtable();

	public final void load() {
		try {
			RecordStore rs = Settings.openStore("611c0f0aa62b4f879a2fd1918fdea690");
			RecordEnumeration re = rs.enumerateRecords(null, Settings
					.getComparator(), false);

			String s = Settings.getValue(re, "_mapName");
			// A stored value of "0" falls back to the default map file from SaveData.
			if (s.compareTo("0") == 0) {
				this.mapName = SaveData.mapFile;
			} else {
				this.mapName = new String(s);
			}

			for (int i = 0; i < location.length; i++) {
				location[i] = Float
						.parseFloat(Settings.getValue(re, "_loc" + i));
			}

			pitch = Float.parseFloat(Settings.getValue(re, "_pitch"));
			yaw = Float.parseFloat(Settings.getValue(re, "_yaw"));

			honor = Float.parseFloat(Settings.getValue(re, "_honor"));
			glory = Float.parseFloat(Settings.getValue(re, "_glory"));
			armor = Float.parseFloat(Settings.getValue(re, "_armor"));
			fire = Float.parseFloat(Settings.getValue(re, "_fire"));
			mode = Integer.parseInt(Settings.getValue(re, "_mode"));
			s = Settings.getValue(re, "_boidSpeed");
			if (s.compareTo("0") == 0) {
				boidSpeed = 1;
			} else {
				boidSpeed = Float.parseFloat(s);
			}

			// Reads _dict0, _dict1 and onward until a value equals "0". Each entry is split at its
			// first colon, so "door:open" gives key door and value open. An entry with no colon is
			// skipped, but the loop goes on.
			dict.clear();
			int i = 0;
			do {
				s = Settings.getValue(re, "_dict" + i++);
				int p = s.indexOf(':');
				if (s.compareTo("0") != 0 && p > -1) {
					dict.put(s.substring(0, p), s.substring(p + 1));
				}
			} while (s.compareTo("0") != 0);
			
			Settings.closeStore(rs);
		} catch (Throwable t) {
			// A failure partway leaves the fields read before it updated and the rest unchanged.
			GameScreen.reportException(t);
		}
	}

	public final void save() {
		try {
			// The store is deleted first so no older _dict records beyond the current dictionary
			// size survive.
			Settings.deleteStore("611c0f0aa62b4f879a2fd1918fdea690");
			RecordStore rs = Settings
					.openStore("611c0f0aa62b4f879a2fd1918fdea690");
			
			// After a reset the location stays at -100 in every coordinate; otherwise it is copied
			// from the active camera's translation.
			if (Midlet.resetRequested) {
				GameScreen.cameraDistance = 0f;
				reset();
			} else {
				GameScreen.world.getActiveCamera().getTranslation(location);
			}
			
			
			for (int i = 0; i < location.length; i++) {
				Settings.setValue(rs, "_loc" + i, location[i] + "");
			}
			
			Settings.setValue(rs, "_mapName", mapName);

			Settings.setValue(rs, "_pitch", pitch + "");
			Settings.setValue(rs, "_yaw", yaw + "");

			Settings.setValue(rs, "_honor", honor + "");
			Settings.setValue(rs, "_glory", glory + "");
			Settings.setValue(rs, "_armor", armor + "");
			Settings.setValue(rs, "_fire", fire + "");
			Settings.setValue(rs, "_boidSpeed", boidSpeed + "");
			Settings.setValue(rs, "_mode", mode + "");

            // Records are numbered contiguously from 0, which is what load's loop needs, since it
            // stops at the first missing index.
            Enumeration e = dict.keys();
            for (int i = 0; i < dict.size(); i++) {
                String key = (String) e.nextElement();
                String val = (String)dict.get(key);

                Settings.setValue(rs, "_dict" + i, key + ":" + val);
            }
			
			Settings.closeStore(rs);
		} catch (Throwable t) {
			// failures while saving are ignored
		}
	}

	/**
	 * Works only on custom levels. The location counts as set when any coordinate is above -100,
	 * so {5, -100, -100} is applied. Afterwards all three are set back to -100, so later calls do
	 * nothing until load refills them.
	 */
	public final void applyLocation(Camera camera){
		if (GameScreen.isCustomLevel()) {
			boolean valid = false;
			for (int i = 0; i < location.length; i++) {
				if (location[i] > -100f) {
					valid = true;
					break;
				}
			}
	
			if (valid) {
				camera.setTranslation(location[0], location[1], location[2]);
				for (int i = 0; i < location.length; i++) {
					location[i] = -100f;
				}
			}
		}
	}

	public GameState() {
		this.reset();
	}

	public final void reset() {
		this.mapName = SaveData.mapFile;

		this.pitch = -3f;
		this.yaw = 0f;

		location[0] = -100f;
		location[1] = -100f;
		location[2] = -100f;

		this.honor = 0f;
		this.glory = 0f;
		this.armor = 0f;
		this.fire = 0f;
		this.boidSpeed = 1.0f;
		this.mode = 0;

		this.dict.clear();
	}
}
