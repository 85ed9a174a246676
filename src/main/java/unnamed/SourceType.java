/*
 * Three source kinds, each carrying a fixed one-character code string.
 */
package unnamed;

public enum SourceType {
    SOURCE_EN("0"),
    SOURCE_CH("1"),
    SOURCE_BOTN("2");

    public final String code;

    SourceType(String code) {
        this.code = code;
    }
}
