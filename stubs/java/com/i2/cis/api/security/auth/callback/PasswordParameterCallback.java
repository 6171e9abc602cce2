// Stands in for the sign-in service's callback naming the request parameter that carries the password.
package com.i2.cis.api.security.auth.callback;

import javax.security.auth.callback.Callback;

public class PasswordParameterCallback implements Callback {

    private final String parameterName;

    public PasswordParameterCallback(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getParameterName() {
        return parameterName;
    }
}
