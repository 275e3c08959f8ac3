package sdk.plus.main.features.core;

/**
 * A feature of the plus SDK.
 */
public interface PlusSdk {

    /** Uses another API key for the feature's service. */
    PlusSdk withApiKey(String apiKey);
}
