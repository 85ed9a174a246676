/*
 * The plugin's named billing response codes, one for each numeric code the service answers with.
 */
package unnamed;

public enum BillingResponseCode {
    SERVICE_DISCONNECTED, OK, USER_CANCELED, SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE,
    ITEM_UNAVAILABLE, DEVELOPER_ERROR, ERROR, ITEM_ALREADY_OWNED, ITEM_NOT_OWNED, NETWORK_ERROR,
    FEATURE_NOT_SUPPORTED
}
