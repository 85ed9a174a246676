/*
 * One product of the user-choice details: its id, type and offer token; a missing key reads
 * as null.
 */
package unnamed;

import org.json.JSONObject;

public final class UserChoiceProduct {
    public final String id;
    public final String type;
    public final String offerToken;

    public UserChoiceProduct(JSONObject product) {
        this.id = product.optString("id", null);
        this.type = product.optString("type", null);
        this.offerToken = product.optString("offerToken", null);
    }
}
