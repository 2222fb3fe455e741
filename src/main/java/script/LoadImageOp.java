/*
 * Decodes ImageAssets.themeData into a new ScrollingBackground for GameScreen.scene; if that
 * throws, the existing scene is reset instead, and applyBackground runs either way.
 */
package script;

import app.util.ComponentDelegate;

import game.GameScreen;
import game.ImageAssets;
import game.ScrollingBackground;

import javax.microedition.lcdui.Image;

final class LoadImageOp implements ComponentDelegate {
	public final boolean executeCommand() {
		try {
			GameScreen.scene = new ScrollingBackground(Image.createImage(ImageAssets.themeData, 0, ImageAssets.themeData.length), true);
		} catch (Throwable t) {
			GameScreen.scene.reset();
		}
		GameScreen.applyBackground();
		return true;
	}

}
