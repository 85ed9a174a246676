/*
 * Upload priority of a transport context, stored by its number (the ordinal).
 */
package unnamed;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST;

    public static Priority forNumber(int number) {
        return values()[number];
    }
}
