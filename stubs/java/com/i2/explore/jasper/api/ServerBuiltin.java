// Stands in for the page-logic engine's server builtin: server root, temp folder, page base and live sessions.
package com.i2.explore.jasper.api;

import javax.servlet.http.HttpServletRequest;

public class ServerBuiltin {

    private final HttpServletRequest request;
    private final String pagePath;

    ServerBuiltin(HttpServletRequest request, String pagePath) {
        this.request = request;
        this.pagePath = pagePath;
    }

    static String serverRoot() {
        String root = System.getProperty("csm.root", "src/main/webapp");
        return root.endsWith("/") ? root : root + "/";
    }

    /** The server root, with a trailing "/". */
    public String getServerRoot() {
        return serverRoot();
    }

    /** The folder for temporary files, "temp" under the server root. */
    public String getTempDir() {
        return serverRoot() + "temp";
    }

    /** The URL of the folder of the page being served, with a trailing "/". */
    public String getBaseHref() {
        StringBuffer url = new StringBuffer();
        url.append(request.getScheme()).append("://").append(request.getServerName());
        if (request.getServerPort() != 80) {
            url.append(':').append(request.getServerPort());
        }
        url.append(request.getContextPath()).append('/');
        int slash = pagePath.lastIndexOf('/');
        if (slash >= 0) {
            url.append(pagePath, 0, slash + 1);
        }
        return url.toString();
    }

    /** Whether the page-logic session with this id is still open. */
    public boolean isSessionValid(int sessionId) {
        return SessionBuiltin.isLive(sessionId);
    }
}
