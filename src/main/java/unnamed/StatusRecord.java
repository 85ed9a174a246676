/*
 * A billing status record that BillingLogger sends as is.
 */
package unnamed;

public final class StatusRecord extends ProtoBuilder.Message {
}
