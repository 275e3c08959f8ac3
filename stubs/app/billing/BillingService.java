/*
 * Answers every purchase request with false, whatever the product.
 */
package app.billing;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service, which can't be had here: every purchase is
 * answered unpaid. The purchase state itself is BillingManager's.
 */
public final class BillingService {
    private BillingService() {
    }

    /** Asks the store to buy the product; true when it was paid. */
    public static boolean purchase(Activity activity, String productId) {
        return false;
    }
}
