package app.util;

import java.util.Vector;

import game.GameScreen;
import game.MessageLog;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import script.FeatureTests;

/**
 * Boards: quads whose texture shows a script string, placed above a mesh.
 */
public final class MeshTextures {

	/** Boards made since the last clear. */
	private static Vector boards = new Vector();

	/** Two triangles in one strip: a unit quad in the XZ plane, facing -Y. */
	private static short[] positions = { -1, 0, 0,  1, 0, 0,  -1, 0, 2,  1, 0, 2 };
	private static short[] texCoords = { 0, 1,  1, 1,  0, 0,  1, 0 };
	private static int[] stripLengths = { 4 };

	private static float[] tmpTranslation = new float[3];

	/**
	 * Draws the script string textId into an image with the message font and shows it on a new
	 * quad above mesh, sized to the text's aspect. The board is added to the world and returned.
	 */
	public static Mesh createOverlay(Mesh mesh, int textId) {
		String text = GameScreen.interpreter.loadString(textId);
		Font font = MessageLog.font;

		// Texture sides must be powers of two.
		int w = 1, h = 1;
		while (w < font.stringWidth(text) + 2) {
			w <<= 1;
		}
		while (h < font.getHeight() + 2) {
			h <<= 1;
		}
		Image image = Image.createImage(w, h);
		Graphics g = image.getGraphics();
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		g.setColor(0xffffff);
		g.setFont(font);
		g.drawString(text, w / 2, (h - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);

		Appearance appearance = new Appearance();
		appearance.setTexture(0, new Texture2D(new Image2D(Image2D.RGB, image)));
		appearance.setPolygonMode(FeatureTests.polygonMode);
		appearance.setFog(GameScreen.fog);

		Mesh board = createQuad(appearance);
		// Half a unit high, as wide as the text is in proportion.
		float size = 0.25f;
		board.setScale(size * w / h, size, size);
		mesh.getTranslation(tmpTranslation);
		board.setTranslation(tmpTranslation[0], tmpTranslation[1], tmpTranslation[2] + 2 * size);
		board.setPickingEnable(false);

		GameScreen.world.addChild(board);
		boards.addElement(board);
		return board;
	}

	/** A new upright quad, its texture spanning it, with that appearance (boards, herd agents). */
	public static Mesh createQuad(Appearance appearance) {
		VertexArray posArray = new VertexArray(4, 3, 2);
		posArray.set(0, 4, positions);
		VertexArray texArray = new VertexArray(4, 2, 2);
		texArray.set(0, 4, texCoords);
		VertexBuffer vertices = new VertexBuffer();
		vertices.setPositions(posArray, 1.0f, null);
		vertices.setTexCoords(0, texArray, 1.0f, null);
		return new Mesh(vertices, new TriangleStripArray(0, stripLengths), appearance);
	}

	/** Removes every board made since the last clear from its world. */
	public static void clearMeshes() {
		for (int i = 0; i < boards.size(); i++) {
			Mesh board = (Mesh) boards.elementAt(i);
			if (board.getParent() instanceof Group) {
				((Group) board.getParent()).removeChild(board);
			}
		}
		boards.removeAllElements();
	}
}
