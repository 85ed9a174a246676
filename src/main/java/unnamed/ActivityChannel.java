/*
 * The channel an ActivityHolder is built with; the holder takes it but calls nothing on it.
 */
package unnamed;

public interface ActivityChannel {
}
