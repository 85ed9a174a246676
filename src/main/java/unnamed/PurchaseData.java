/*
 * Holds a purchase's raw JSON and signature and parses the JSON once during construction, so
 * malformed JSON throws JSONException from the constructor and no instance is created.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseData {
    public final String json;
    public final String signature;
    public final JSONObject jsonObject;

    public PurchaseData(String str, String str2) throws JSONException {
        this.json = str;
        this.signature = str2;
        this.jsonObject = new JSONObject(str);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // Equality needs both json and signature to match as text, while hashCode uses json alone;
        // this still holds together, because equal objects always share json and therefore hash.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PurchaseData)) {
            return false;
        }
        PurchaseData purchaseData = (PurchaseData) obj;
        return TextUtils.equals(this.json, purchaseData.json) && TextUtils.equals(this.signature, purchaseData.signature);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.json.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Purchase. Json: ".concat(String.valueOf(this.json));
    }
}
