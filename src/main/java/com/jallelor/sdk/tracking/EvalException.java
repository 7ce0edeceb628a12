/*
 * Unchecked, so callers need no throws clause; its only constructor requires the cause.
 */
package com.jallelor.sdk.tracking;

/**
 * A tracking expression from the server could not be evaluated; the cause tells why.
 */
public class EvalException extends RuntimeException {

    public EvalException(Throwable cause) {
        super(cause);
    }
}
