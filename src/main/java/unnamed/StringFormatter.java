/*
 * String building and hashing steps that the app's toString and hashCode methods share.
 */
package unnamed;

public final class StringFormatter {
    private StringFormatter() {
    }

    public static String concat(String first, String middle, String last) {
        return first + middle + last;
    }

    public static String appendToString(StringBuilder builder, String separator, String tail) {
        return builder.append(separator).append(tail).toString();
    }

    /** prefix followed by number, e.g. (3, "input") gives "input3". */
    public static String suffixed(int number, String prefix) {
        return prefix + number;
    }

    public static String withNumber(int number, String prefix) {
        return prefix + number;
    }

    public static String finish(StringBuilder builder, String value, String tail) {
        return builder.append(value).append(tail).toString();
    }

    /** Adds the hash of value (0 for null) to hash and multiplies by multiplier. */
    public static int hashStep(int hash, int multiplier, String value) {
        return (hash + Helpers.hashOf(value)) * multiplier;
    }
}
