/*
 * The payload of a type 2 ActionRecord.
 */
package unnamed;

public final class ActionPayload extends ProtoBuilder.Message {
}
