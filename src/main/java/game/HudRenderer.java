/*
 * Draws the in-game status bar and the message log, and drives each frame's update. update handles
 * the edit and action keys, advances world logic, positions the camera and renders the M3G world
 * into GameScreen.offscreenGraphics. The edit key cycles SaveData.state.mode, and the mode decides
 * what the action key does to the node picked at the screen center. State is shared through
 * SaveData.state, GameScreen and Midlet.engine.
 */
package game;

import app.sim.World2;
import app.util.KeyState;
import app.util.NodeProperties;
import app.util.ShardPool;
import app.util.SoundPlayer;
import app.util.TextUtil;

import com.sun.lwuit.Graphics;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Node;

public final class HudRenderer {
	/**
	 * The first constructed instance is recorded; later ones do not replace it.
	 */
	private static HudRenderer instance = null;

	protected HudRenderer() {
		if (HudRenderer.instance == null) {
			HudRenderer.instance = this;
		}
	}

	/**
	 * The bar is drawn in game either while the game view is not showing, or when force is
	 * set.
	 */
	final void paint(Graphics g, boolean force) {
		// Both branches require being in game; force only bypasses the destroyed check and the
		// other-form check.
		if (!Midlet.destroyed && !GameScreen.isOtherFormShown()
				&& GameScreen.isInGame()) {
			drawBar(g);
		} else if (force && GameScreen.isInGame()) {
			drawBar(g);
		}

	}

	static void paint(javax.microedition.lcdui.Graphics g, boolean force) {
		// Notices are added only while the log is empty, so a notice is not queued again on every
		// frame.
		if (MapLoader.updateBusy(false, false) && !MessageLog.hasLines()) {
			MessageLog.addMessage("Loading, please wait...");
		}

		if (Midlet.destroyed && !MessageLog.hasLines()) {
			if (Midlet.redirectUrl != null) {
				MessageLog.addMessage("Redirecting, please wait...");
			} else {
				MessageLog.addMessage("Exiting, please wait...");
			}
		}

		// While another form covers the game, the log is painted only when force is set. In all
		// other cases it is painted with overflow trimming and expiry.
		if (GameScreen.isOtherFormShown() && GameScreen.isInGame()
				&& !Midlet.destroyed && !MapLoader.updateBusy(false, false)) {
			if (force) {
				// force is true here and is passed as dryrun, so lines are drawn but not
				// trimmed or expired.
				MessageLog.paintLines(g, force);
			}
		} else {
			MessageLog.paintLines(g, false);
		}
	}

	/**
	 * The icon is centered on x with its top at y 3. The value is cast to int and drawn in white
	 * at (x, y).
	 */
	private static void drawSlot(Image icon, Graphics g,
			javax.microedition.lcdui.Graphics mg, int x, int y, float value) {
		mg.drawImage(icon, x, 3, javax.microedition.lcdui.Graphics.HCENTER
				| javax.microedition.lcdui.Graphics.TOP);
		TextUtil.drawNumber(g, (int) value, x, y, 0x00ffffff);
	}

	private void drawBar(Graphics g) {
		javax.microedition.lcdui.Graphics mg = (javax.microedition.lcdui.Graphics) g
				.getGraphics();

        // Centers the text vertically on the icon row, then moves it up 1 pixel. Example: a
        // 16-pixel icon and a 12-pixel font give 8 + 3 - 6 - 1 = 4.
        int y0 = ImageAssets.armorIcon.getHeight() / 2 + 3 - g.getFont().getHeight() / 2;
        y0 -= 1;
        // The five slots sit at sixths of the clip width. For a width of 240 they land at x 39,
        // 80, 120, 159 and 200.
        int wi = g.getClipWidth();

        drawSlot(ImageAssets.armorIcon, g, mg,
        		(int) (16.66 * (wi / 100f)), y0, SaveData.state.armor);
        drawSlot(ImageAssets.gloryIcon, g, mg,
        		(int) (33.34 * (wi / 100f)), y0, SaveData.state.glory);

        int x0 = (int) (50.0 * (wi / 100f));
        Image modeIcon = null;
        // Mode -1 shows the face, 0 the dagger and 1 the bow. Any other mode leaves modeIcon null.
        switch (SaveData.state.mode) {
            case -1:
                modeIcon = ImageAssets.faceIcon;
                break;
            case 0:
                modeIcon = ImageAssets.daggerIcon;
                break;
            case 1:
                modeIcon = ImageAssets.bowIcon;
                break;
        }

        mg.drawImage(modeIcon, x0, 3, javax.microedition.lcdui.Graphics.HCENTER
        		| javax.microedition.lcdui.Graphics.TOP);

        drawSlot(ImageAssets.fireIcon, g, mg,
        		(int) (66.66 * (wi / 100f)), y0, SaveData.state.fire);
        drawSlot(ImageAssets.honorIcon, g, mg,
        		(int) (83.34 * (wi / 100f)), y0, SaveData.state.honor);
	}

	final void update() {
		try {
			if (GameScreen.isInGame() && !GameScreen.isOtherFormShown()) {
				// Not down but changed means the key was just released, so each press acts once.
				if (!KeyState.isDown(6)
						&& KeyState.isChanged(6)) {
					System.out.println("Edit key released!");

					// Cycles the mode 0, then 1, then -1, then back to 0.
					SaveData.state.mode++;
					if (SaveData.state.mode > 1) {
						SaveData.state.mode = -1;
					}

					SoundPlayer.playSound("/sfx/click.wav");
				}

				if (!KeyState.isDown(0)
						&& KeyState.isChanged(0)) {
					System.out.println("Action key released!");

					// Picking happens only when no map load is busy and no screens are stacked.
					if (!MapLoader.updateBusy(false, false)
							&& GameScreen.screenStack.empty()) {
						// pick the node in the center of the view
						Node node = null;
						float pickDistance = 0;
						// Picks along the active camera through the viewport center (0.5, 0.5).
						// The raw hit is kept in Midlet.engine.rootNode and passed through
						// TerrainProp.resolveNode.
						if (GameScreen.world.pick(6, 0.5f, 0.5f,
								GameScreen.world.getActiveCamera(),
								GameScreen.pickResult)) {
							Midlet.engine.rootNode = GameScreen.pickResult
									.getIntersected();
							node = TerrainProp
									.resolveNode(Midlet.engine.rootNode);
							pickDistance = GameScreen.pickResult.getDistance();
						}

						String name = NodeProperties.getName(node);

						// Mode 0 stabs only within collisionMargin. Mode 1 plays the shot sound
						// even with no hit and ignores distance. Mode -1 inspects within the
						// margin and otherwise names the node. The out-of-range messages need a
						// non-null name.
						if (SaveData.state.mode == 0) {
							if (node != null) {
								if (pickDistance < GameScreen.collisionMargin) {
									SoundPlayer.playSound("/sfx/clang.wav");
									NodeProperties.handleAction(node,
											NodeProperties.keyStab, false);
								} else if (name != null) {
									MessageLog.addMessage("You are too far from " + name
											+ ".");
								}
							}
						} else if (SaveData.state.mode == 1) {
							SoundPlayer.playSound("/sfx/crossbow.wav");
							if (node != null) {
								NodeProperties.handleAction(node,
										NodeProperties.keyShoot, false);
							}
						} else if (SaveData.state.mode == -1 && node != null) {
							if (pickDistance < GameScreen.collisionMargin) {
								NodeProperties.handleAction(node,
										NodeProperties.keyInspect, false);
							} else if (name != null) {
								MessageLog.addMessage("You see " + name + ".");
							}
						}
					}
				}
			}

			// World logic advances only when GameScreen allows time to pass; rotation, camera and
			// rendering run every frame.
			if (GameScreen.shouldAdvanceTime()) {
				// update map logic
				World2.updateHeadings();
				ShardPool.updateShards();
				EffectQueue.tick();
				GameScreen.world.animate((int) GameScreen.lastFrameTime);
			}

			updateRotation();

			// The camera is left alone during map loading, and moveCamera runs only in game.
			if (!MapLoader.updateBusy(false, false)) {
				Midlet.engine.updateCamera();
				if (GameScreen.isInGame()) {
					Midlet.engine.moveCamera(false);
				}
			}

			// Aligns nodes to the active camera before the frame is rendered.
			GameScreen.world.align(GameScreen.world.getActiveCamera());

			Midlet.engine.graphics3D = Graphics3D.getInstance();

			// Renders into the offscreen buffer; the finally block releases the target even when
			// rendering throws.
			Midlet.engine.graphics3D.bindTarget(GameScreen.offscreenGraphics, true,
					Graphics3D.ANTIALIAS | Graphics3D.TRUE_COLOR
							| Graphics3D.DITHER);

			// erase with blackness
			Midlet.engine.graphics3D.clear(null);

			// render the world
			Midlet.engine.graphics3D.render(GameScreen.world);
        } catch (Exception e) {
            GameScreen.reportException(e);
		} finally {
			Midlet.engine.graphics3D.releaseTarget();
		}
    }

    /**
     * Turns yaw from degrees into a heading vector. Example: yaw 90 gives dragX 1 and dragY about
     * 0.
     */
    public static void updateRotation() {
        Midlet.engine.yawRadians = (float) Math
        		.toRadians(SaveData.state.yaw);
        Midlet.engine.dragX = (float) Math.sin(Midlet.engine.yawRadians);
        Midlet.engine.dragY = (float) Math.cos(Midlet.engine.yawRadians);
    }

}
