/*
 * Keeps the purchase flag in one static field, false until setPurchaseActive changes it; AdSlot
 * reads it before each load.
 */
package app.billing;

/**
 * The remove-ads purchase state. The billing service (a stand-in here) answers unpaid, so it stays
 * unpaid unless a test sets it.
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
