package unnamed;

/**
 * Pairs each overlay position with its string name, for example TOP_OVERLAYS with
 * "SystemUiOverlay.top".
 */
public enum SystemOverlayMode {
    TOP_OVERLAYS("SystemUiOverlay.top"),
    BOTTOM_OVERLAYS("SystemUiOverlay.bottom");

    public final String overlayName;

    SystemOverlayMode(String overlayName) {
        this.overlayName = overlayName;
    }
}
