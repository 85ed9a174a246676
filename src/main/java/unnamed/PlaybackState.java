/*
 * Mutable playback flags: paused and complete start false, and startTime starts at -1L.
 */
package unnamed;

public final class PlaybackState {
  public boolean paused = false;
  public boolean complete = false;
  public long startTime = -1L;
}
