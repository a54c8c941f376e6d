package com.sydelix.lcm.permission.async;

/**
 * Receives an AsyncJob's value, or the exception that stopped it.
 */
public interface Callback<T> {
    void onResult(T result);

    void onError(Exception e);
}
