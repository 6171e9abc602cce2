// Stands in for the product service's checked exception.
package com.i2.srm.ps.api;

public class SvcException extends Exception {

    public SvcException(String message) {
        super(message);
    }

    public SvcException(String message, Throwable cause) {
        super(message, cause);
    }
}
