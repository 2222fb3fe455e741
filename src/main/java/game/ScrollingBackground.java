/*
 * Wraps an M3G Background that tiles an image and scrolls by moving its crop window; without an
 * image it shows the solid color 0x440000. setOrientation rebuilds the Image2D rotated to match
 * the screen rotation mode. imageWidth and imageHeight are static, so the last instance built with
 * an image sets the crop size for every instance.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Image2D;

public final class ScrollingBackground {
	private Image image = null;
	private Background background = null;

	boolean scrolling = false;
	private static int imageWidth = 0;
	private static int imageHeight = 0;


	/**
	 * reset runs first, so a null image leaves a color-only background, and setOrientation then
	 * does nothing.
	 */
	public ScrollingBackground(Image image, boolean scrolling) {
		reset();

		if (image != null) {
			this.image = image;

			ScrollingBackground.imageWidth = image.getWidth();
			ScrollingBackground.imageHeight = image.getHeight();

			this.scrolling = scrolling;
		}

		setOrientation(GameScreen.getRotationMode());
	}

	public final Background getBackground() {
		if (this.background == null) {
			reset();
		}
		return this.background;
	}

	/**
	 * Shifts the crop by offset * 3 * factor; offset 2 with factor -1 moves it 6 left. REPEAT mode
	 * makes the image wrap.
	 */
	void scrollX(int offset, int factor) {
		background.setCrop(background.getCropX() + (offset * 3 * factor),
				background.getCropY(),
				ScrollingBackground.imageWidth,
				ScrollingBackground.imageHeight);
	}

	void scrollY(int offset, int factor) {
		background.setCrop(background.getCropX(),
				background.getCropY() + (offset * 3 * factor),
				ScrollingBackground.imageWidth,
				ScrollingBackground.imageHeight);
	}

	public final void setOrientation(int orientation) {
		if (this.image != null) {
			if (orientation == Sprite.TRANS_NONE) {
				this.background.setImage(new Image2D(Image2D.RGB, this.image));
			} else {
				// Width and height are swapped, and each screen rotation is drawn with the
				// opposite rotation.
				Image rotated = Image.createImage(image.getHeight(), image
						.getWidth());
				Graphics g = rotated.getGraphics();

				if (orientation == Sprite.TRANS_ROT90) {
					g.drawRegion(this.image, 0, 0, this.image.getWidth(),
							this.image.getHeight(), Sprite.TRANS_ROT270,
							0, 0, 0);
				} else if (orientation == Sprite.TRANS_ROT270) {
					g.drawRegion(this.image, 0, 0, this.image.getWidth(),
							this.image.getHeight(), Sprite.TRANS_ROT90,
							0, 0, 0);
				}

				this.background.setImage(new Image2D(Image2D.RGB, rotated));
			}

			this.background.setImageMode(Background.REPEAT, Background.REPEAT);
			// Keeps the current scroll offset and resets the crop size to the unrotated image
			// size.
			this.background.setCrop(background.getCropX(), background.getCropY(), ScrollingBackground.imageWidth, ScrollingBackground.imageHeight);
		}
	}

	/**
	 * The existing Background object is kept, so getBackground keeps returning the same instance.
	 */
	public final void reset() {
		if (this.background == null) {
			this.background = new Background();
		}

		this.scrolling = false;
		this.image = null;
		this.background.setImage(null);
		this.background.setColor(0x440000);
	}
}
