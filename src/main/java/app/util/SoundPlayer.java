package app.util;

import game.GameScreen;
import game.Midlet;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Simple wrapper for mgmt of music channels using the MMAPI.
 */
public final class SoundPlayer
{
  private static Player sfxPlayer = null;
  private static Player musicPlayer = null;
  private static String currentSound = "";
  private static ByteArrayInputStream midiStream;

  private static SoundPlayer instance = null;

  /**
   * One-time creation of the sfx channel.
   */
  public SoundPlayer()
  {
    if (SoundPlayer.instance == null) {
      SoundPlayer.instance = this;
      // Plays once to create the effects player.
      SoundPlayer.playSound("/sfx/click.wav");
    }
  }

  public static void stopChannel(char channel)
  {
    // 'e' is the effects channel; any other char closes music.
    if (channel == 'e') {
      closePlayer(SoundPlayer.sfxPlayer);
      SoundPlayer.sfxPlayer = null;
      // Cleared so the next playSound builds a new player even for the same path.
      SoundPlayer.currentSound = "";
    } else {
      closePlayer(SoundPlayer.musicPlayer);
      SoundPlayer.musicPlayer = null;
    }
  }
  
  /**
   * Release a player instance.
   * 
   * @param player Player instance to release.
   */
  private static void closePlayer(Player player)
  {
    try {
      if (player != null) {
        player.close();
      }
    } catch (Throwable t) {
      GameScreen.reportException(t);
    }
  }

  /**
   * Use the MMAPI to play a one-shot sound clip.
   * 
   * @param path Resource path to the sound clip.
   */
  public static void playSound(String path)
  {
    // A level of 0 means effects are off.
    if (Midlet.getLevel('e') == 0) {
      return;
    }

    try {
      // Same clip as last time: the existing player is only rewound and restarted.
      if (SoundPlayer.currentSound.compareTo(path) != 0) {
        closePlayer(SoundPlayer.sfxPlayer);
        // Needs the constructor to have run; otherwise the failure is caught and reported.
        SoundPlayer.sfxPlayer = Manager.createPlayer(SoundPlayer.instance.getClass().getResourceAsStream(path),
            "audio/x-wav");
        SoundPlayer.currentSound = path;
        SoundPlayer.applyVolume(SoundPlayer.sfxPlayer);
      }

      SoundPlayer.sfxPlayer.setMediaTime(0);
      SoundPlayer.sfxPlayer.start();
    } catch (Throwable t) {
      GameScreen.reportException(t);
    }
  }

  /**
   * Use the MMAPI to play a ram midi sound.
   *
   * @param data the Midi resource, or null to keep using previous resource
   */
  public static void playMusic(byte[] data)
  {
    try {
      // The old player is closed and dropped first, so with music off this call only stops
      // playback, and resumeChannel builds a new player later.
      closePlayer(SoundPlayer.musicPlayer);
      SoundPlayer.musicPlayer = null;

      if (data != null) {
        midiStream = new ByteArrayInputStream(data);
      }
      // Rewinds the stored stream so null data replays the last tune from the start.
      midiStream.reset();

      if (Midlet.getLevel('m') <= 0) {
        return;
      }

      SoundPlayer.musicPlayer = Manager.createPlayer(midiStream, "audio/midi");
      try {
        // -1 loops indefinitely.
        SoundPlayer.musicPlayer.setLoopCount(-1);
        SoundPlayer.applyVolume(SoundPlayer.musicPlayer);
        SoundPlayer.musicPlayer.start();
      } catch (Throwable t) {
        GameScreen.reportException(t);
      }
    } catch (Throwable t) {
      GameScreen.reportException(t);
    }
  }
  
  private static void applyVolume(Player player)
  {
    try {
      if (player == null) {
        return;
      }

      // Prefetch realizes the player so getControl can return the VolumeControl.
      player.prefetch();
      final VolumeControl volumeControl = (VolumeControl)player.getControl("VolumeControl");
      // Any player that is not the music player gets the effects level.
      if (player != SoundPlayer.musicPlayer) {
        volumeControl.setLevel(Midlet.getLevel('e'));
      } else {
        volumeControl.setLevel(Midlet.getLevel('m'));
      }
    } catch (Throwable t) {
        GameScreen.reportException(t);
    } 
  }
  
  public static void resumeChannel(char channel)
  {
    if (Midlet.getLevel(channel) == 0) {
      return;
    }

    if (channel == 'm') {
      if (SoundPlayer.musicPlayer == null) {
        // The music player is gone, so it is rebuilt from the stored stream.
        SoundPlayer.playMusic(null);
      } else {
        SoundPlayer.applyVolume(SoundPlayer.musicPlayer);
      }
    } else {
      SoundPlayer.applyVolume(SoundPlayer.sfxPlayer);
    }
  }

  /**
   * Stop current background clip from playing.
   */
  public static void stopMusic()
  {
    closePlayer(SoundPlayer.musicPlayer);
    SoundPlayer.musicPlayer = null;
  }
}
