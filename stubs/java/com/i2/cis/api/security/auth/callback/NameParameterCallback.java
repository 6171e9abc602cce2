// Stands in for the sign-in service's callback naming the request parameter that carries the user name.
package com.i2.cis.api.security.auth.callback;

import javax.security.auth.callback.Callback;

public class NameParameterCallback implements Callback {

    private final String parameterName;

    public NameParameterCallback(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getParameterName() {
        return parameterName;
    }
}
