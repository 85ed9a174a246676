/*
 * Told when a preview player has torn down its document, so whoever made it (the view factory)
 * forgets it.
 */
package unnamed;

public interface PlayerListener {
    void onDocumentReleased();
}
