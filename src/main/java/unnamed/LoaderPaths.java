/*
 * What the engine loader's start task returns: the app's files path and code-cache path.
 */
package unnamed;

public final class LoaderPaths {
    public final String filesPath;
    public final String cachePath;

    public LoaderPaths(String filesPath, String cachePath) {
        this.filesPath = filesPath;
        this.cachePath = cachePath;
    }
}
