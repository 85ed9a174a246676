/*
 * Who asks: the calling app's package and the device's SDK level.
 */
package unnamed;

public final class ClientInfo {
    public final String packageName;
    public final int sdkVersion;

    public ClientInfo(String packageName, int sdkVersion) {
        this.packageName = packageName;
        this.sdkVersion = sdkVersion;
    }
}
