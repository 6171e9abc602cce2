// Stands in for the page-logic engine's checked exception.
package com.i2.explore.jasper.api;

public class JasperException extends Exception {

    public JasperException(String msg) {
        super(msg);
    }
}
