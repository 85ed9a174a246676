/*
 * Kind of a billing action; written by its ordinal.
 */
package unnamed;

public enum ActionKind {
    ACTION_KIND_UNSPECIFIED,
    IN_APP_BILLING_RESULT_UPDATE_ACTION
}
