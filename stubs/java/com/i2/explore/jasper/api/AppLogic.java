// Stands in for the page-logic engine's base of page-logic classes: the builtins a page's logic works with.
package com.i2.explore.jasper.api;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AppLogic {

    public PageBuiltin i2Page;
    public SessionBuiltin i2Session;
    public RequestBuiltin i2Request;
    public LocaleBuiltin i2Locale;
    public AppBuiltin i2App;
    public ServerBuiltin i2Server;

    /** Binds the builtins to this request and its HTTP session (stand-in-internal, used by the host). */
    public void bind(HttpServletRequest request, HttpServletResponse response) {
        bind(request, response, AppBuiltin.PAGE_FOLDER);
    }

    protected void bind(HttpServletRequest request, HttpServletResponse response, String pagePath) {
        i2Session = SessionBuiltin.forSession(request.getSession());
        i2Request = new RequestBuiltin(request);
        i2Page = new PageBuiltin();
        i2Locale = new LocaleBuiltin(i2Session);
        i2App = new AppBuiltin(i2Session, request, response);
        i2Server = new ServerBuiltin(request, pagePath);
    }

    /** The page's event hook; a page logic that handles events overrides it. */
    public void handleEvent() throws Exception {
    }
}
