/*
 * Tracks nine logical keys, numbered 0 to 8, by polling the canvas key bitmask once per call to
 * poll. Each poll updates three parallel arrays per key: whether it is down, whether that changed
 * since the last poll, and how long it has been held in milliseconds. keyCodeFor maps each logical
 * key to a game action, and the arrow and C/D keys are remapped according to GameScreen's
 * secondary rotation. The getters only read what the most recent poll stored, so poll must run
 * each frame before they are used.
 */
package app.util;

import game.GameScreen;
import game.Midlet;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * <p>
 * Polled key state with per-key change flags and hold times.
 * </p>
 */
public final class KeyState
{
  public static boolean isDown(int key) {
    return KeyState.currentState[key];
  }

  /**
   * True only for the single poll in which the key went from up to down or from down to up.
   */
  public static boolean isChanged(int key) {
    return KeyState.changedState[key];
  }

  /**
   * Milliseconds held, built up from GameScreen.frameTimeMs. Zero means the key read as released
   * at the last poll.
   */
  public static long getHeldTime(int key) {
    return KeyState.heldTime[key];
  }

  /**
   * The first poll loads the current state, and then the flags are cleared. After the second poll,
   * a key that is still held reads as unchanged with one frame of hold time, so a press made
   * before reset never shows up as a new press.
   */
  public static void reset() {
    KeyState.poll();
    for (int key = 0; key <= 8; key++) {
      KeyState.changedState[key] = false;
      KeyState.heldTime[key] = 0;
    }
    KeyState.poll();
  }

  public static boolean allReleased() {
    for (int key = 0; key <= 8; key++) {
      if (KeyState.heldTime[key] > 0) {
        return false;
      }
    }
    return true;
  }

  private static void setState(int key, boolean state) {
    // Example: with frameTimeMs 40, a key held over three polls gets 40, 80 and 120; the poll that
    // sees it released sets 0.
    if (state == true && KeyState.currentState[key] == true) {
      KeyState.heldTime[key] += GameScreen.frameTimeMs;
    } else if (state == true) {
      KeyState.heldTime[key] = GameScreen.frameTimeMs;
    } else { 
      KeyState.heldTime[key] = 0;
    }

    if (KeyState.currentState[key] != state) {
      KeyState.changedState[key] = true;
    } else {
      KeyState.changedState[key] = false;
    }
    KeyState.currentState[key] = state;
  }

  public static void poll() {
    GameCanvas canvas = Midlet.canvas;
    int keyStates = canvas.getKeyStates();
    for (int key = 0; key <= 8; key++) {
      if ((keyStates & KeyState.keyCodeFor(key, false)) != 0) {
        KeyState.setState(key, true);
      } else {
        KeyState.setState(key, false);
      }
    }
  }

  public static String getKeyName(int key) {
    return Midlet.canvas.getKeyName(KeyState.keyCodeFor(key, true));
  }

  /**
   * Map a logical key to a device key code, or to its key state bit.
   */
  private static int keyCodeFor(int key, boolean getKey) {
    // Once the midlet is destroyed, every key maps to 0, so poll masks no bits and sees all keys
    // as released.
    if (Midlet.destroyed == true) {
      return 0;
    }
    GameCanvas canvas = Midlet.canvas;
    int keyCode = 0;
    int rotateArrows;

    // With rotation 2, keys 1 to 4 read right, left, up and down. With any other positive rotation
    // they read left, right, down and up, and C and D swap between keys 7 and 8.
    if ((rotateArrows = GameScreen.getSecondaryRotation()) > 0) {
      if (rotateArrows == 2) {
        if (key == 1) {
          keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.RIGHT) : GameCanvas.RIGHT_PRESSED;
        }
        if (key == 2) {
          keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.LEFT) : GameCanvas.LEFT_PRESSED;
        }
        if (key == 3) {
          keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.UP) : GameCanvas.UP_PRESSED;
        }
        if (key == 4) {
          keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.DOWN) : GameCanvas.DOWN_PRESSED;
        }
        if (key == 7) {
          keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.GAME_C) : GameCanvas.GAME_C_PRESSED;
        }
        if (key == 8) {
          keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.GAME_D) : GameCanvas.GAME_D_PRESSED;
        }
      } else {
        if (key == 1) {
          keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.LEFT) : GameCanvas.LEFT_PRESSED;
        }
        if (key == 2) {
          keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.RIGHT) : GameCanvas.RIGHT_PRESSED;
        }
        if (key == 3) {
          keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.DOWN) : GameCanvas.DOWN_PRESSED;
        }
        if (key == 4) {
          keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.UP) : GameCanvas.UP_PRESSED;
        }        
        if (key == 8) {
          keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.GAME_C) : GameCanvas.GAME_C_PRESSED;
        }
        if (key == 7) {
          keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.GAME_D) : GameCanvas.GAME_D_PRESSED;
        }
      }
    } else {
      if (key == 1) {
        keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.UP) : GameCanvas.UP_PRESSED;
      }
      if (key == 2) {
        keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.DOWN) : GameCanvas.DOWN_PRESSED;
      }
      if (key == 3) {
        keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.LEFT) : GameCanvas.LEFT_PRESSED;
      }
      if (key == 4) {
        keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.RIGHT) : GameCanvas.RIGHT_PRESSED;
      }
      if (key == 7) {
        keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.GAME_C) : GameCanvas.GAME_C_PRESSED;
      }
      if (key == 8) {
        keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.GAME_D) : GameCanvas.GAME_D_PRESSED;
      }
    }
    // Keys 0, 5 and 6 map to FIRE, A and B in every rotation.
    if (key == 5) {
      keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.GAME_A) : GameCanvas.GAME_A_PRESSED;
    }

    if (key == 6) {
      keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.GAME_B) : GameCanvas.GAME_B_PRESSED;
    }
    if (key == 0) {
      keyCode = getKey == true ? canvas.getKeyCode(GameCanvas.FIRE) : GameCanvas.FIRE_PRESSED;
    }
    // A key with no mapping gets 0, which poll reads as released.
    return keyCode;
  }

  /**
   * The arrays hold keys 0 to 8; any other index throws.
   */
  private final static int keyCount = 9;
  private static boolean[] currentState = new boolean[KeyState.keyCount];
  private static boolean[] changedState = new boolean[KeyState.keyCount];
  private static long[] heldTime = new long[KeyState.keyCount];
}
