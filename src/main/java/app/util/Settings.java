package app.util;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Record store helper: each record holds one "key=value" pair. The key ends at the first '=', so
 * values may contain ':' and '='.
 */
public final class Settings implements RecordComparator {

	private static Settings comparator = new Settings();

	/** Opens the named store, creating it when absent. */
	public static RecordStore openStore(String name) throws Exception {
		return RecordStore.openRecordStore(name, true);
	}

	/** Every record compares equal: a value is found by its key, not by its place. */
	public static RecordComparator getComparator() {
		return comparator;
	}

	public final int compare(byte[] rec1, byte[] rec2) {
		return RecordComparator.EQUIVALENT;
	}

	/** Returns the value stored under key, or "0" when the key is absent. */
	public static String getValue(RecordEnumeration re, String key) throws Exception {
		re.reset();
		while (re.hasNextElement()) {
			String s = new String(re.nextRecord(), "UTF-8");
			int p = s.indexOf('=');
			if (p > -1 && s.substring(0, p).equals(key)) {
				return s.substring(p + 1);
			}
		}
		return "0";
	}

	public static void setValue(RecordStore rs, String key, String value) throws Exception {
		byte[] rec = (key + "=" + value).getBytes("UTF-8");
		rs.addRecord(rec, 0, rec.length);
	}

	public static void closeStore(RecordStore rs) throws Exception {
		rs.closeRecordStore();
	}

	/** Deletes the named store; an absent store is no error. */
	public static void deleteStore(String name) throws Exception {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (RecordStoreNotFoundException e) {
		}
	}
}
