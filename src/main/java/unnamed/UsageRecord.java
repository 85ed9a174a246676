/*
 * A billing usage record that BillingLogger sends as is.
 */
package unnamed;

public final class UsageRecord extends ProtoBuilder.Message {
}
