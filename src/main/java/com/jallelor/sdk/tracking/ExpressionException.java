/*
 * Carries the reason an expression could not be read, as an unchecked exception so callers need
 * not declare it.
 */
package com.jallelor.sdk.tracking;

/**
 * Thrown by {@link ExpressionEvaluator#evaluate(String)} for an expression it cannot read: an unexpected
 * character, an unknown name or function, a missing parenthesis or argument.
 */
public class ExpressionException extends RuntimeException {

    public ExpressionException(String message) {
        super(message);
    }
}
