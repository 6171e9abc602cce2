// Stands in for the catalog data services' checked exception.
package com.i2.srm.cdm.util;

public class CDMSvcException extends Exception {

    public CDMSvcException(String message) {
        super(message);
    }

    public CDMSvcException(String message, Throwable cause) {
        super(message, cause);
    }
}
