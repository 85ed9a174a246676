/*
 * The Dart side's in-app-purchase callback API: the messenger its messages go over (a) and the
 * codec of its records (b.a()).
 */
package unnamed;

public final class fh {
    public static final k4 b = new k4(1);

    public final JsonSource a;

    public fh(JsonSource a) {
        this.a = a;
    }
}
