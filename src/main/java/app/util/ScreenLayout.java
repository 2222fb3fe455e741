package app.util;

import com.sun.lwuit.Display;
import com.sun.lwuit.Form;

/**
 * Lays the current form out again for the current display size, after a resize or rotation.
 */
public final class ScreenLayout {

	public static void refresh() {
		Form form = Display.getInstance().getCurrent();
		if (form != null) {
			form.revalidate();
		}
	}
}
