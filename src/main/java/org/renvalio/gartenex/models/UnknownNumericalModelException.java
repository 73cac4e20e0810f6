/*
 * Unchecked exception carrying a caller-supplied message about a numerical model.
 */
package org.renvalio.gartenex.models;

public class UnknownNumericalModelException extends RuntimeException {
    public UnknownNumericalModelException(String message) {
        super(message);
    }
}
