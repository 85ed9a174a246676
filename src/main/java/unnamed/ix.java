/*
 * The billing library's user-choice details, read from the service's JSON: d is the whole JSON
 * object, e the list of its "products" (wy).
 */
package unnamed;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ix {
    public final JSONObject d;
    public final ArrayList e = new ArrayList();

    public ix(String json) throws JSONException {
        this.d = new JSONObject(json);
        JSONArray products = d.optJSONArray("products");
        if (products != null) {
            for (int i = 0; i < products.length(); i++) {
                e.add(new wy(products.getJSONObject(i)));
            }
        }
    }
}
