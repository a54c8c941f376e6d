package com.sydelix.lcm.store;

/**
 * Thrown when a store class exists in the build but none could be made for the apiProvider.
 */
public class StoreProviderException extends Exception {

    public StoreProviderException(String message) {
        super(message);
    }
}
