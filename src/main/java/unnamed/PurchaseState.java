/*
 * The plugin's purchase state; a purchase is either paid for or still pending.
 */
package unnamed;

public enum PurchaseState {
    UNSPECIFIED, PURCHASED, PENDING
}
