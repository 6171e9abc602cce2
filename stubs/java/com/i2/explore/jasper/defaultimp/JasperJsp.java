// Stands in for the page-logic engine's compiled-page base: a page servlet whose _jspService runs with bound builtins.
package com.i2.explore.jasper.defaultimp;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public abstract class JasperJsp extends AppLogic {

    /** The pages here read nothing of the hosting servlet's configuration. */
    public void init(ServletConfig config) throws ServletException {
    }

    /** Binds the builtins to the request and runs the page. */
    public void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        bind(request, response, getServletPath(request));
        _jspService(request, response);
    }

    public abstract void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException;

    /** The page's path under the context root. */
    protected String getServletPath(HttpServletRequest request) {
        return request.getServletPath();
    }

    /** Runs the page for a component request. */
    public abstract void invoke(PageRequest request) throws Exception;
}
