/*
 * This page works out the URL for entering the catalog UI through integration and stores it as
 * INT_URL in the page's XML data. invoke saves the PageRequest's XML data in the data field, then
 * runs the servlet init and service calls; _jspService, the page body, writes into that field, so
 * invoke must run first. _jspService takes the ModelManager from the i2 session and records the
 * browser family once. It copies the jasper builtins into the HTTP session, maps the catalog
 * request's start page to a screen id, and builds the link. The other public methods are helpers
 * that print cookies and session or request values, and that swap the session key inside a link.
 */
package com.i2.srm.ui.csm.module.exdkm;

import com.i2.explore.jasper.defaultimp.JasperJsp;
import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.integration.CatalogRequest;
import com.i2.srm.ui.csm.module.integration.SessionManager;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class IntegrationInit extends JasperJsp {
    /**
     * Shared between invoke and _jspService for one call: it holds the current request's XML data,
     * and INT_URL is written into it.
     */
    XMLData data = null;

    @Override
    public void invoke(PageRequest request) throws Exception {
        // This must be set before service runs, so that _jspService adds INT_URL to this request's
        // data and not to an earlier request's.
        data = request.getXMLData();
        // Any exception from init or service is printed and passed on, so the caller does not take
        // a page without INT_URL for a drawn start page.
        try {
            init(request.getHttpServlet().getServletConfig());
            service(request.getServletRequest(), request.getServletResponse());
        } catch (Exception e) {
            System.out.println("error occured");
            throw e;
        }
    }

    public void _jspService(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        HttpSession session = req.getSession();
        // In debug mode, cookies, session attributes and request attributes are dumped to standard
        // output before any work is done.
        if (DiscoveryConstants.DEBUG) {
            getSessionValues(session, req);
        }

        CatalogRequest creq = null;
        XDConnection conn = null;
        // The rest of the method dereferences mm without a check, so the i2 session must hold a
        // ModelManager under MODEL_MANAGER.
        ModelManager mm = (ModelManager) i2Session.get("MODEL_MANAGER");
        try {
            // A DiscoveryException is dropped and conn stays null, and that null is then passed on
            // to DKMIntLogin.
            conn = mm.getConnection();
        } catch (DiscoveryException e) {
        }

        if (mm.getCatalogRequest() != null) {
            creq = mm.getCatalogRequest();

        }
        // flagAbortLogin is set on the request when the session says an XD connection was already
        // created, and either same-user checking is off or the catalog request's keep-session flag
        // is yes (any case).
        if ((session.getAttribute("XDCONNECTION_CREATED") != null) && (((String) session.getAttribute("XDCONNECTION_CREATED")).equalsIgnoreCase("created"))
                && ((DiscoveryConstants.SAME_USER_ENABLE == false) || (creq._keepDiscoverySession != null
                        && creq._keepDiscoverySession.equalsIgnoreCase("yes")))) {
            req.setAttribute("flagAbortLogin", "TRUE");
        }
        DKMIntLogin.setXDConnection(conn);
        // The browser is classified only while the ModelManager has no user agent. The header is
        // cached in the HTTP session under User-Agent the first time it is seen.
        if (mm.getUserAgent() == null) {
            HttpSession sessionz = req.getSession();
            String useragent = (String) sessionz.getAttribute("User-Agent");
            if (useragent == null) {
                useragent = req.getHeader("User-Agent");

                if (useragent != null) {
                    sessionz.setAttribute("User-Agent", useragent);
                }
            }

            // Order matters: an agent containing MSIE, or no agent, gives MSIE. Otherwise
            // Netscape6 is tried, then Netscape/7, then Mozilla, with MSIE as the fallback. For
            // example, "Mozilla/5.0 … Netscape/7.1" gives Netscape/7, because that test comes
            // before Mozilla.
            if (useragent != null && useragent.indexOf("MSIE") == -1) {

                if (useragent.indexOf("Netscape6") != -1) // Netscape 6
                {
                    mm.setUserAgent("Netscape6");
                } else if (useragent.indexOf("Netscape/7") != -1) // Netscape 7
                {
                    mm.setUserAgent("Netscape/7");
                } else if (useragent.indexOf("Mozilla") != -1)
                {
                    mm.setUserAgent("Mozilla");
                } else {
                    // default to IE
                    mm.setUserAgent("MSIE");
                }
            } else {
                // default to IE
                mm.setUserAgent("MSIE");
            }

        }

        try {
            // This publishes the ModelManager, the jasper session id and the i2 builtins as HTTP
            // session attributes, and sets INTEGRATION to YES. Any exception is dropped, so the
            // URL is still built.
            SessionUtils.setSessionAttribute(req, "CSM_MODEL_MANAGER", mm);

            SessionUtils.setSessionAttribute(req, "JASPER_SESSION_ID", "" + i2Session.getId());

            SessionUtils.setSessionAttribute(req, "I2_SESSION", i2Session);
            SessionUtils.setSessionAttribute(req, "I2_LOCALE", i2Locale);
            SessionUtils.setSessionAttribute(req, "I2_APP", i2App);
            SessionUtils.setSessionAttribute(req, "I2_PAGE", i2Page);
            SessionUtils.setSessionAttribute(req, "INTEGRATION", "YES");

        } catch (Exception e) {
        }

        // startPage is a constant name such as HOME_TEMPLATE, not a URL. getCatalogRequest() is
        // dereferenced here, so a catalog request must already be set.
        String startPage = mm.getCatalogRequest().getStartPage();

        // The screen, and any replacement start page, is chosen only before any screen is set (a
        // negative id) or while on the integration redirect screen, 30. Otherwise the request's
        // start page is used as it is.
        if ((mm.getCurrentScreenID() < 0) || (mm.getCurrentScreenID() == 30)) {

            if ((DiscoveryConstants.SHOW_HOME_PAGE == false) && ("HOME_TEMPLATE".equals(startPage))) {
                startPage = "CLASS_BROWSE_TEMPLATE"; // Use default category browse page
            }

            // The three data sets must all be available for the start page to be mapped. Otherwise
            // the fallback below forces class browse on screen 1.
            if (mm.getDiscoverySystemConfigurations().isAvailable() && mm.getHrefCollection().isAvailable() && mm.getDiscoveryClasses().isAvailable()) {
                // startPage names a template (e.g. LIST_DETAILS_TEMPLATE); the screen follows the template it names
                String template = ModelManager.getConsts(startPage);
                // A template that matches none of these branches leaves the screen id unchanged,
                // for example -1 or 30 for HOME_TEMPLATE.
                if (DiscoveryConstants.CLASS_BROWSE_TEMPLATE.equals(template)) {
                    mm.setCurrentScreenID(1);
                } else if (DiscoveryConstants.INTEGRATION_REDIRECT_TEMPLATE.equals(template)) {
                    mm.setCurrentScreenID(30);
                } else if (DiscoveryConstants.LIST_MANAGER_TEMPLATE.equals(template)) {
                    // In single list mode the list manager is skipped. The screen becomes 3 and
                    // startPage becomes LIST_DETAILS_TEMPLATE, so the link built below points at
                    // list details.
                    if (DiscoveryConstants.SINGLE_LIST_MODE) {
                        mm.setCurrentScreenID(3);
                        startPage = "LIST_DETAILS_TEMPLATE";
                    } else {
                        mm.setCurrentScreenID(4);
                    }
                } else if (DiscoveryConstants.LIST_DETAILS_TEMPLATE.equals(template)) {
                    mm.setCurrentScreenID(3);
                } else if (DiscoveryConstants.ITEM_DETAILS_TEMPLATE.equals(template)) {
                    mm.setCurrentScreenID(7);
                } else if (DiscoveryConstants.PERSONALIZE_TEMPLATE.equals(template)) {
                    mm.setCurrentScreenID(10);

                }

            } else {
                startPage = "CLASS_BROWSE_TEMPLATE";
                mm.setCurrentScreenID(1);
            }

        }
        String url = null;
        // The home page gets a fixed xslt URL, and BASE_CLASS is not appended to it.
        if (startPage.equals("HOME_TEMPLATE") == true) {
            url = new StringBuffer().append(SessionUtils.getBaseURL(req)).append("/xslt?page=IntHomePage&invokedBy=Integ").toString();

        } else {

            // With the enhanced search UI on and a class browse or redirect start, the search page
            // is used unless the catalog request's execute-search flag is YES (any case), in which
            // case the results page is used. Both URLs carry NAVBAR=NO and the session id as
            // _JASPER.
            if (DiscoveryConstants.SHOW_ENHANCED_SEARCH_UI && ((startPage.equals("CLASS_BROWSE_TEMPLATE")) || (startPage.equals("INTEGRATION_REDIRECT_TEMPLATE")))) {
                if ((mm.getCatalogRequest()._executeSearch == null || mm.getCatalogRequest()._executeSearch.equalsIgnoreCase("YES") == false)) {
                    url = new StringBuffer().append(SessionUtils.getBaseURL(req))
                            .append("/xslt?page=CSMExSearchPage&EVENT=load&invokedBy=Integ&invokedComponent=CSMExSearchComponent&EVENT_TYPE=4&CURRENT_SCREEN=1&NAVBAR=NO&_JASPER=")
                            .append(mm.getSessionId()).toString();

                } else {
                    if ((mm.getCatalogRequest()._executeSearch != null && mm.getCatalogRequest()._executeSearch.equalsIgnoreCase("YES"))) {
                        url = new StringBuffer().append(SessionUtils.getBaseURL(req))
                                .append("/xslt?page=CSMExResultsPage&EVENT=load&invokedBy=Integ&invokerPage=HomePage&invokedComponent=CSMExResultsComponent&CURRENT_SCREEN=1&NAVBAR=NO&_JASPER=")
                                .append(mm.getSessionId()).toString();
                    }
                }
            } else {
                // Any other start page becomes a jasper link to the template its constant names,
                // with NAVBAR=NO appended.
                url = new StringBuffer().append(i2App.createLink(ModelManager.getConsts(startPage))).append("&NAVBAR=NO").toString();

            }
            String className;
            // A BASE_CLASS query parameter, when present, is URL-encoded and appended to every URL
            // except the home page's.
            if ((className = i2Request.QueryString().getString("BASE_CLASS")) != null) {
                url = new StringBuffer().append(url).append("&BASE_CLASS=").append(UIHelper.encodeURL(className)).toString();
            }

        }

        // This is the only output of the page body; the caller reads the start page link from
        // INT_URL.
        data.addString("INT_URL", url);

    }

    @Override
    protected String getServletPath(HttpServletRequest request) {
        // The same servlet path is returned for every request.
        return "jsp/jasper";
    }

    /**
     * Prints each request cookie's fields, then the request itself, to standard output;
     * getSessionValues calls it in debug mode.
     */
    public void printCookies(HttpServletRequest request) {

        Cookie[] redirectInfo = request.getCookies();
        Cookie info = null;
        if (redirectInfo != null) {
            for (int i = 0; i < redirectInfo.length; i++) {
                info = redirectInfo[i];
                System.out.println("Name\t" + info.getName());
                System.out.println("Value\t" + info.getValue());
                System.out.println(info.getMaxAge());
                System.out.println(info.getClass());
                System.out.println(info.getDomain());
                System.out.println(info.getPath());
                System.out.println(info.getSecure());
                System.out.println(info.getVersion());
                System.out.println(info.getComment());
            }
        }
        System.out.println("In" + request);
    }

    /**
     * Matches cookie names ignoring case and sets a fixed value on each matching Cookie object
     * returned by the request.
     */
    public void setCookie(HttpServletRequest request) {

        Cookie[] redirectInfo = request.getCookies();
        Cookie info = null;
        if (redirectInfo != null) {
            for (int i = 0; i < redirectInfo.length; i++) {
                info = redirectInfo[i];
                if (info.getName().equalsIgnoreCase("JSESSIONID")) {
                    info.setValue("ACBXUYE");
                }
            }
        }

    }

    /**
     * The session segment is the text between the first ';' and the first '?'. If a key is already
     * stored for this i2 session, that segment is replaced with it; for example,
     * "a;jsessionid=X?p=1" with stored "jsessionid=Y" becomes "a;jsessionid=Y?p=1". If the stored
     * key is null or empty, the link's own segment is stored instead.
     */
    public String replaceJsessionId(String excaliburLink) {

        int jsessionIdStartidx = excaliburLink.indexOf(';');
        int jsessionIdEndidx = excaliburLink.indexOf('?');
        String oldJsession = SessionManager.getExcaliburSessionKey(String.valueOf(i2Session.getId()));
        String newJsession = null;
        if (jsessionIdStartidx != -1 && jsessionIdEndidx != -1) {
            newJsession = excaliburLink.substring(jsessionIdStartidx + 1, jsessionIdEndidx);
            if (oldJsession != null) {
                excaliburLink = excaliburLink.replaceAll(newJsession, oldJsession);
            }
        }
        if (oldJsession == null || (oldJsession != null && oldJsession.length() <= 0)) {
            SessionManager.putExcaliburSession(String.valueOf(i2Session.getId()), newJsession);

        }
        return excaliburLink;

    }

    /**
     * Prints session attribute names and values, request attribute names and values, and request
     * parameter names to standard output.
     */
    public void getSessionValues(HttpSession session, HttpServletRequest request) {

        printCookies(request);
        String names[] = session.getValueNames();
        String deleteVal[] = { "ExploreJavaServer.XDLICENSE_INFO", "ExploreNet.XDConnection", "XDCONNECTION_CREATED", "beans", "i2.settings", "settings", "RWUSER",
                "ExploreJavaServer.IS_READONLY_LICENSE", "i2Skin", "ExploreNet.StateManager", "SRNavigationComponentM.HttpHistoryManager" };
        String name;
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                name = names[i];
                System.out.println("Name====" + name + "    \t\tValue      " + session.getAttribute(name));
            }
        }
        Enumeration attributeNames = request.getAttributeNames();

        while (attributeNames.hasMoreElements()) {
            String attrName = (String) attributeNames.nextElement();
            System.out.println("Request ===" + attrName);
            System.out.println("Request Value===" + request.getAttribute(attrName));
        }
        attributeNames = request.getParameterNames();

        while (attributeNames.hasMoreElements()) {
            String attrName = (String) attributeNames.nextElement();
            System.out.println("Request Parameter===" + attrName);
            System.out.println("Request Parameter Value===" + request.getAttribute(attrName));
        }
    }
}
