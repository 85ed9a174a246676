/*
 * Upload priority of a transport context, stored by its number (the ordinal).
 */
package unnamed;

public enum gp {
    DEFAULT,
    VERY_LOW,
    HIGHEST;

    public static gp b(int number) {
        return values()[number];
    }
}
