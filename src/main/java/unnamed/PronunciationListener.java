/*
 * Listener given to a PronunciationPlayer when it is created; the player holds it for its owner.
 */
package unnamed;

public interface PronunciationListener {
}
