/*
 * onResponse gets any HTTP status together with its body text; onFailure gets the exceptions
 * thrown along the way.
 */
package sdk.push.api.network;

/**
 * Result of one push API request: the HTTP status and body, or the error that stopped it.
 */
public interface ResponseCallback {

    void onFailure(Exception e);

    void onResponse(int responseCode, String response);
}
