/*
 * A billing session record that BillingLogger sends as is.
 */
package unnamed;

public final class SessionRecord extends ProtoBuilder.Message {
}
