package com.sydelix.lcm.exception;

/**
 * Thrown when an SDK value that a request needs is missing, such as the server's base URL.
 */
public class LCMException extends Exception {

    public LCMException(String message) {
        super(message);
    }
}
