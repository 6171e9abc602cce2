/*
 * Wraps a CIS login context for single sign-on. Whether SSO is on, and which application name is
 * used, are decided once from DiscoveryConstants when the class loads; the constructor refuses to
 * build an instance otherwise. Callers run initialize with the request and response, which creates
 * the context, sets its locale and SSO domain and reads the form parameter names. They then call
 * processLogin or processFormLogin to log in and record the user name, and logOut at the end.
 * Calling processLogin before initialize raises a LoginException that is caught and printed there.
 */
package com.i2.srm.ui.csm.common;

import com.i2.cis.api.security.auth.CISPrincipal;
import com.i2.cis.api.security.auth.callback.NameParameterCallback;
import com.i2.cis.api.security.auth.callback.PasswordParameterCallback;
import com.i2.cis.api.security.auth.login.CISLoginContext;
import com.i2.explore.jasper.api.LocaleBuiltin;

import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * <p>Description: Handles CIS single sign-on authentication.</p>
 */

public class DKMCISAuthBean  {

  private String _userName = null;
  /**
   * Stays true unless processLogin finds no auth info and attempts a login.
   */
  public boolean _bIsMasterMode = true;
  private CISLoginContext _cislc = null;

  // Flag to store the isAuthenticated status
  boolean _bIsCISAuthenticated = false;

  // CIS Single Sign On Properties

  private static String CIS_SSO_DOMAIN = null;
  /**
   * Set true only when LOGIN_MODE equals "CIS".
   */
  public static boolean IS_CIS_SSO_MODE = false;
  private static String _appName = "DefaultDiscoveryCIS_SSOApplicationName";
  /**
   * The parameter names are static, so the first initialize that reads them fixes them for every
   * instance.
   */
  private static String _nameParam = null;
  private static String _passwordParam = null;
  static {
      if ("CIS".equals(DiscoveryConstants.LOGIN_MODE))
      {
          IS_CIS_SSO_MODE = true;

      }
      if(DiscoveryConstants.APPLICATION_NAME_FOR_CIS !=null)
      {
	  _appName = DiscoveryConstants.APPLICATION_NAME_FOR_CIS;      
      }
  }
  

    // Get Name Parameter
    public String getNameParam()
    {
        return this._nameParam;
    }
     // Get Password Parameter
    public String getPasswordParam()
    {
        return this._passwordParam;
    }

  public boolean isCISAuthenticated() {
    return this._bIsCISAuthenticated;
  }

  public boolean isSSOMasterMode() {
    return this._bIsMasterMode;
  }

  public String getUserName() {
    return this._userName;
  }

  public CISLoginContext getCISLoginContext() {
    return this._cislc;
  }


  public DKMCISAuthBean() throws LoginException {

    if ( !IS_CIS_SSO_MODE )
    {

      throw new LoginException( "Do not create CIS SSO object when not in CIS SSO mode" );
    }
  }


  public void initialize(HttpServletRequest req, HttpServletResponse res,
                         LocaleBuiltin i2Locale) throws LoginException {


    try
    {
        this._cislc = new CISLoginContext(_appName, req, res);
    } catch (LoginException e) {
      // A failure to create the context is reported with the localized
      // CIS_SSO_LOGIN_MODULE_NOT_DEFINED text instead of the original message.
      throw new LoginException(i2Locale.Text().getString(
            "CIS_SSO_LOGIN_MODULE_NOT_DEFINED"));
    }

    this._cislc.setClientLocale( req.getLocale() );

    // The SSO domain is derived from the requesting host on every call.
    this._cislc.setSSODomain(getDomainInfo(req));

    

    // read the name and password parameter names from the auth callbacks once
    if(_nameParam==null || _passwordParam==null)
    {
        // The first callback is cast to the name callback and the second to the password callback.
        // With fewer than two callbacks the names stay null, so the next initialize reads them
        // again.
        Callback[] callbacks = this._cislc.getAuthCallbacks();  

        if(callbacks!=null && callbacks.length>=2)
        {
            NameParameterCallback namePmCallBk = (NameParameterCallback) callbacks[0];
            PasswordParameterCallback passPmCallBk = (PasswordParameterCallback) callbacks[1];
            if (namePmCallBk != null)
            {
               _nameParam = namePmCallBk.getParameterName();
            }
            if(passPmCallBk!=null)
            {
                _passwordParam = passPmCallBk.getParameterName();
            }
        }

    }
  }


  /**
   * When the context already carries auth info, it returns at once, leaving master mode on and the
   * authenticated flag false. Otherwise it logs in and takes the user name from the subject's
   * principals; when there are several, the last one iterated wins.
   */
  public void processLogin() throws LoginException {

     try {
         
	  if(this._cislc == null) {
			throw new LoginException("Login Context object not initialized");
	  }
          
	  // nothing to do when auth info is already present
	  String authInfoString = this._cislc.getAuthInfoString();
	  if(authInfoString != null && authInfoString.trim().length() > 0) {
	        return;
	  }    
          

      this._bIsMasterMode = false;
      try
      {
          this._cislc.login();
          javax.security.auth.Subject subject = this._cislc.getSubject();
          java.util.Set principals = subject.getPrincipals();
          Iterator iterator = principals.iterator();
          while (iterator.hasNext())
          {
              CISPrincipal principal =
              (CISPrincipal) iterator.next();
              this._userName = principal.getName().trim();
          }
      }
      catch (Exception e)
      {
          // A failed login is followed by logout and an early return, so the authenticated flag
          // stays false and the exception is not passed on.
          this._cislc.logout();
          return;
      }

      this._bIsCISAuthenticated = true;
          }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Drops the first dot-separated label of the remote host, so "a.b.c" gives "b.c" and a single
   * label gives "". A numeric address gives "". The result is derived anew for each request.
   */
  private String getDomainInfo(HttpServletRequest req) {

        String fullHostname = req.getRemoteHost();
        // A colon marks an IPv6 literal, and digits with dots mark an IPv4 address.
        if (fullHostname.indexOf(':') >= 0 || fullHostname.matches("[0-9.]+")) {
            return "";
        }
        StringTokenizer st = new StringTokenizer(fullHostname, ".");

        String hostname = null;

        if (st.hasMoreTokens()) {
            hostname = st.nextToken();
        }

        int length = 0;


        if (hostname != null) {
            length = hostname.length();
        }
        // Skips the separating dot only when something follows it. "host." gives length 4; 5 is
        // not less than 5, so the result is ".".
        if (length + 1 < fullHostname.length()) {
            length++;
        }

        return fullHostname.substring(length);


  }
  /**
   * Unlike processLogin, login failures reach the caller, and the authenticated flag is never set.
   */
  public void processFormLogin() throws LoginException
  {
    if (this._cislc != null) {
        this._cislc.login();
    }
    Subject subject = this._cislc.getSubject();
    java.util.Set principals = subject.getPrincipals();
    Iterator iterator = principals.iterator();
    while (iterator.hasNext())
    {
      CISPrincipal principal =
      (CISPrincipal) iterator.next();
      this._userName = principal.getName().trim();
    }

  }

  public void logOut() throws LoginException {
      if(this._cislc != null) {
          this._cislc.logout();
      }
  }


}
