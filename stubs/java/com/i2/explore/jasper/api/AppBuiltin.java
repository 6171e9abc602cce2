// Stands in for the page-logic engine's application builtin: links to the application's pages.
package com.i2.explore.jasper.api;

import java.util.Properties;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AppBuiltin {

    /** Folder of the application's page templates, under the context root. */
    static final String PAGE_FOLDER = "jsp/csm/";

    private final SessionBuiltin session;
    private final HttpServletRequest request;
    private final HttpServletResponse response;

    AppBuiltin(SessionBuiltin session, HttpServletRequest request, HttpServletResponse response) {
        this.session = session;
        this.request = request;
        this.response = response;
    }

    public LocaleBuiltin getLocale() {
        return new LocaleBuiltin(session);
    }

    public String createLink(String template) {
        return createLink(template, null);
    }

    /** Link to the template page in this session, carrying the properties as parameters. */
    public String createLink(String template, Properties props) {
        return response.encodeURL(buildLink(template, props));
    }

    public String createLinkForRedirect(String template) {
        return createLinkForRedirect(template, null);
    }

    public String createLinkForRedirect(String template, Properties props) {
        return response.encodeRedirectURL(buildLink(template, props));
    }

    private String buildLink(String template, Properties props) {
        LocaleBuiltin locale = getLocale();
        StringBuffer link = new StringBuffer(request.getContextPath());
        link.append('/').append(PAGE_FOLDER).append(template == null ? "" : template);
        link.append(template != null && template.indexOf('?') >= 0 ? '&' : '?');
        link.append("_JASPER=").append(session.getId());
        if (props != null) {
            for (String name : new TreeSet<String>(props.stringPropertyNames())) {
                link.append('&').append(locale.urlEncode(name))
                    .append('=').append(locale.urlEncode(props.getProperty(name)));
            }
        }
        return link.toString();
    }
}
