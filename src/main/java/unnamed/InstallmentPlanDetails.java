/*
 * The installment plan of a subscription offer: how many payments the buyer commits to, first and
 * on each renewal.
 */
package unnamed;

public record InstallmentPlanDetails(long commitmentPaymentsCount, long subsequentCommitmentPaymentsCount) {
}
