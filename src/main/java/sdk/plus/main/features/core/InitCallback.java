/*
 * Receives the outcome of a feature's init: the feature on success, or the feature along with the
 * error that stopped it.
 */
package sdk.plus.main.features.core;

import com.cyratra.android.plus.core.PlusFeature;

/**
 * The result of a feature's init.
 */
public interface InitCallback {

    void onSuccess(PlusFeature feature);

    void onError(PlusFeature feature, Throwable error);
}
