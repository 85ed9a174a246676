/*
 * What an ActivityHolder's controller field holds once set; it starts out null.
 */
package unnamed;

public interface ActivityController {
}
