// Stands in for the sign-in service's principal: the signed-in user's name.
package com.i2.cis.api.security.auth;

import java.io.Serializable;
import java.security.Principal;

public class CISPrincipal implements Principal, Serializable {

    private final String name;

    public CISPrincipal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
