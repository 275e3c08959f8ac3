package app.billing;

/**
 * The remove-ads purchase state. Billing is a stand-in until issue 9: nothing is bought, so it
 * answers unpaid unless a test sets it.
 */
public class BillingManager {
    private static boolean purchaseActive;

    public static boolean isPurchaseActive() {
        return purchaseActive;
    }

    public static void setPurchaseActive(boolean active) {
        purchaseActive = active;
    }
}
