/*
 * Unchecked exception thrown when no buffer key matches; the unmatched key is the message.
 */
package org.renvalio.gartenex.oxidation;

public class UnknownOxygenBufferException extends RuntimeException {
    public UnknownOxygenBufferException(String message) {
        super(message);
    }
}
