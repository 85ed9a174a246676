/*
 * Told whether the Dart side handled a key event (DispatchHandler's key-event reply).
 */
package unnamed;

public interface KeyEventResponseHandler {
    void onResponse(boolean handled);
}
