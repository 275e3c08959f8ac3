/*
 * A single-method callback, so a lambda or method reference can implement it.
 */
package core.callback;

/**
 * Receives a value computed later, such as the path of a saved page.
 */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
