/*
 * One product of the user-choice details: a its id, b its type, c its offer token; a missing key
 * reads as null.
 */
package unnamed;

import org.json.JSONObject;

public final class wy {
    public final String a;
    public final String b;
    public final String c;

    public wy(JSONObject product) {
        this.a = product.optString("id", null);
        this.b = product.optString("type", null);
        this.c = product.optString("offerToken", null);
    }
}
