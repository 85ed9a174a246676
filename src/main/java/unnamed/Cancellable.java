/*
 * Something an owner can call off, e.g. the link from a SubtitleLayoutWebView to the activity
 * that keeps it.
 */
package unnamed;

public interface Cancellable {
    void cancel();
}
