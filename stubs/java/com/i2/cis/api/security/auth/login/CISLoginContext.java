// Stands in for the sign-in service's login context: checks the request's user and password against the XD_USER table.
package com.i2.cis.api.security.auth.login;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.i2.cis.api.security.auth.CISPrincipal;
import com.i2.cis.api.security.auth.callback.NameParameterCallback;
import com.i2.cis.api.security.auth.callback.PasswordParameterCallback;
import com.i2.explore.xdapi.H2Catalog;

public class CISLoginContext {

    private static final String NAME_PARAMETER = "user";
    private static final String PASSWORD_PARAMETER = "password";

    private final String appName;
    private final HttpServletRequest request;
    private Subject subject;

    public CISLoginContext(String appName, HttpServletRequest request, HttpServletResponse response)
            throws LoginException {
        if (appName == null || request == null) {
            throw new LoginException("No application or request to sign in for");
        }
        this.appName = appName;
        this.request = request;
    }

    /** The stand-in's messages are not localized. */
    public void setClientLocale(Locale locale) {
    }

    /** The sign-in is kept per HTTP session, not per single-sign-on domain. */
    public void setSSODomain(String domain) {
    }

    /** The request parameters that carry the user name and the password. */
    public Callback[] getAuthCallbacks() {
        return new Callback[] {new NameParameterCallback(NAME_PARAMETER),
            new PasswordParameterCallback(PASSWORD_PARAMETER)};
    }

    /** The signed-in user of this application in the HTTP session, or null. */
    public String getAuthInfoString() {
        HttpSession session = request.getSession(false);
        return session == null ? null : (String) session.getAttribute(key());
    }

    /** Signs in when the request's user and password match a row of XD_USER; refuses otherwise. */
    public void login() throws LoginException {
        String user = request.getParameter(NAME_PARAMETER);
        String password = request.getParameter(PASSWORD_PARAMETER);
        if (user == null || password == null) {
            throw new FailedLoginException("No user name or password given");
        }
        try (Connection c = H2Catalog.open();
             PreparedStatement ps = c.prepareStatement(
                 "SELECT USER_NAME FROM XD_USER WHERE USER_NAME = ? AND PASSWORD = ?")) {
            ps.setString(1, user);
            ps.setString(2, password);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new FailedLoginException("Invalid user name or password");
                }
                subject = new Subject();
                subject.getPrincipals().add(new CISPrincipal(rs.getString(1)));
            }
        } catch (SQLException e) {
            throw new LoginException("Cannot check the user: " + e.getMessage());
        }
        request.getSession().setAttribute(key(), user);
    }

    /** The signed-in subject; null before a successful login. */
    public Subject getSubject() {
        return subject;
    }

    public void logout() throws LoginException {
        subject = null;
        HttpSession session = request.getSession(false);
        if (session != null) {
            session.removeAttribute(key());
        }
    }

    private String key() {
        return CISLoginContext.class.getName() + "." + appName;
    }
}
