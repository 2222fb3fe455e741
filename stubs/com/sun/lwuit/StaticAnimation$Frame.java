/* Stand-in for LWUIT (not the library): a string helper, under the class name the game's code imports. */
package com.sun.lwuit;

public final class StaticAnimation$Frame {
	/** s with every literal occurrence of from replaced by to. */
	public static String replaceAll(String s, String from, String to) {
		StringBuffer b = new StringBuffer();
		int i = 0;
		for (int j; (j = s.indexOf(from, i)) >= 0; i = j + from.length()) {
			b.append(s.substring(i, j)).append(to);
		}
		return b.append(s.substring(i)).toString();
	}
}
