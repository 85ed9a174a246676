/*
 * The billing library's user-choice details, read from the service's JSON: json is the whole
 * JSON object, products the list of its "products" (UserChoiceProduct).
 */
package unnamed;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserChoiceDetails {
    public final JSONObject json;
    public final ArrayList products = new ArrayList();

    public UserChoiceDetails(String json) throws JSONException {
        this.json = new JSONObject(json);
        JSONArray products = this.json.optJSONArray("products");
        if (products != null) {
            for (int i = 0; i < products.length(); i++) {
                this.products.add(new UserChoiceProduct(products.getJSONObject(i)));
            }
        }
    }
}
