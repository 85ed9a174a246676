/*
 * Value object pairing a purchase token with a product list, compared and hashed by both fields.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public final class PendingPurchaseUpdate {
  public final List products;
  public final String purchaseToken;

  public PendingPurchaseUpdate(String purchaseToken, List products) {
    this.products = products;
    this.purchaseToken = purchaseToken;
  }

  @Override
  public final boolean equals(Object other) {
    // The class must match exactly, so a subclass instance never equals this one; the fields are
    // then compared with CommonUtils.equalsNullSafe.
    if (other != null && Objects.equals(other.getClass(), PendingPurchaseUpdate.class)) {
      if (this != other) {
        PendingPurchaseUpdate update = (PendingPurchaseUpdate) other;
        if (!CommonUtils.equalsNullSafe(products, update.products) || !CommonUtils.equalsNullSafe(purchaseToken, update.purchaseToken)) {
          return false;
        }
      }

      return true;
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    // The hash is seeded with the class hash, and each field is folded in with multiplier 31
    // through Helpers.hashOf.
    int hash = PendingPurchaseUpdate.class.hashCode();
    hash = hash * 31 + Helpers.hashOf(products);
    return hash * 31 + Helpers.hashOf(purchaseToken);
  }

  @Override
  public final String toString() {
    return "PlatformPendingPurchaseUpdate(products=" + products + ", purchaseToken=" + purchaseToken + ")";
  }
}
