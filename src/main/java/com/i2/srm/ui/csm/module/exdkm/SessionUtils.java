package com.i2.srm.ui.csm.module.exdkm;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.utils.HttpHistory;
import com.i2.ui.utils.HttpHistoryManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Utility class for session related tasks.
 */
public class SessionUtils
{
    /**
     * Jasper link.
     * <p/>
     * Steps:
     * <ol>
     * <li>Build the link from the base URL, the template and the Jasper
     * session id.</li>
     * <li>Encode the link.</li>
     * </ol>
     * 
     * @param request A resource of specific type requested by the clients (e.g.
     * a browser).
     * @param response A way of sending information back to the clients.
     * @param template Name of the template.
     * @param baseref Whether the template is relative to the context root
     * instead of the csm jsp folder.
     * @param isRedirect Indicate whether the request will be redirected or
     * not.
     * @return Jasper link, or null if there is no template or Jasper session.
     */
    public static String createJasperLink(
        HttpServletRequest request,
        HttpServletResponse response, String template, boolean baseref,
        boolean isRedirect)
        throws Exception
    {
        String jasperId = null;
        String prefix = "?";

        // The base URL is built before the null checks, so a link with no template or no Jasper
        // session id returns null rather than a bare folder URL.
        StringBuffer linkURL = new StringBuffer(getBaseURL(request));
        if (!baseref)
        {
            linkURL.append("/jsp/csm/");
        }
        else
        {
            linkURL.append("/");
        }
        if (template == null)
        {
            return null;
        }

        jasperId =
            (String) getSessionAttribute(
                request, "JASPER_SESSION_ID");

        if (jasperId == null)
        {
            return null;
        }

        // If the template already carries a query string, the Jasper parameter joins it with "&"
        // instead of starting a new one.
        if (template.indexOf("?") > 0)
        {
            prefix = "&";
        }

        // With template "results.jsp" and session id "abc", this yields
        // ".../jsp/csm/results.jsp?_JASPER=abc/r/" followed by the current time in milliseconds.
        linkURL.append(template);
        linkURL.append(prefix);
        linkURL.append("_JASPER");
        linkURL.append("=");
        linkURL.append(jasperId);
        linkURL.append(
            "/");
        linkURL.append(
            "r");
        linkURL.append(
            "/");
        // The trailing timestamp makes each link built differ from every earlier one, even for the
        // same template and session.
        linkURL.append(
            System.currentTimeMillis());

        String bareLink = linkURL.toString();

        String finalLink = null;
        // Redirect targets and page links go through different servlet encoders, so the session id
        // is rewritten for the use the link is put to.
        if (isRedirect)
        {
            finalLink = response.encodeRedirectURL(
                bareLink);
        }
        else
        {
            finalLink = response.encodeURL(
                bareLink);
        }

        return finalLink;
    }

    /**
     * Steps:
     * <ol>
     * <li>Build the link from the base URL, the template and the Jasper
     * session id.</li>
     * <li>Encode the link.</li>
     * </ol>
     * 
     * @param request A resource of specific type requested by the clients (e.g.
     * a browser).
     * @param response A way of sending information back to the clients.
     * @param template Name of the template.
     * @return Jasper link.
     */
    public static String createJasperLink(
        HttpServletRequest request, HttpServletResponse response,
        String template)
        throws Exception
    {
        // Defaults to a template under the csm jsp folder, encoded as a page link.
        return createJasperLink(request, response, template, false, false);
    }

    public static String createJasperLink(
        HttpServletRequest request, HttpServletResponse response,
        String template, boolean basehref)
        throws Exception
    {
        return createJasperLink(request, response, template, basehref, false);
    }

    /**
     * Create Jasper link for redirect.
     * <p/>
     * Steps:
     * <ol>
     * <li>Build the link from the base URL, the template and the Jasper
     * session id.</li>
     * <li>Encode the link for a redirect.</li>
     * </ol>
     * 
     * @param request A resource of specific type requested by the clients (e.g.
     * a browser).
     * @param response A way of sending information back to the clients.
     * @param template Name of the template.
     * @return Link for jasper redirect.
     */
    public static String createJasperLinkForRedirect(
        HttpServletRequest request,
        HttpServletResponse response, String template, boolean basehref)
        throws Exception
    {
        return createJasperLink(request, response, template, basehref, true);
    }

    public static String createJasperLinkForRedirect(
        HttpServletRequest request,
        HttpServletResponse response, String template)
        throws Exception
    {
        // Same as the four-argument form with the template under the csm jsp folder.
        return createJasperLink(request, response, template, false, true);
    }

    public static String getBaseURL(HttpServletRequest httpReq)
    {
        String scheme = httpReq.getScheme();
        int serverPort = httpReq.getServerPort();
        StringBuffer buf = new StringBuffer();
        buf.append(
            scheme + "://" + httpReq.getServerName());
        if (serverPort != 80)
        {
            buf.append(
                ":" + serverPort);
        }
        buf.append(
            httpReq.getContextPath());
        return buf.toString();
    }

    public static ModelManager getModelManager(HttpServletRequest request)
        throws Exception
    {
        // The instance is read before initialization and returned as read. A missing attribute
        // gives null.
        ModelManager mm =
            (ModelManager) getSessionAttribute(
                request, "CSM_MODEL_MANAGER");
        // Initialization runs on every call, not only the first, unless the session is an
        // integration session.
        initializeModelManager(
            request);
        return mm;
    }

    public static void initializeModelManager(HttpServletRequest request)
        throws Exception
    {
        ModelManager mm =
            (ModelManager) getSessionAttribute(
                request, "CSM_MODEL_MANAGER");

        // Don't load menus for integration
        String isIntegration =
            (String) getSessionAttribute(
                request, "INTEGRATION");
        // Any case of "YES" skips menu loading. Other values, or none, go on to initialize.
        if (isIntegration != null
            && isIntegration.equalsIgnoreCase(
                "YES"))
        {
            return;
        }

        ModelManagerInitializer.init(
            mm, request.getSession(),
            getI2Session(
                request));
    }

    public static SessionBuiltin getI2Session(HttpServletRequest request)
        throws Exception
    {
        SessionBuiltin i2Session =
            (SessionBuiltin) getSessionAttribute(
                request, "I2_SESSION");
        return i2Session;

    }

    public static LocaleBuiltin getI2Locale(HttpServletRequest request)
        throws Exception
    {
        LocaleBuiltin i2Locale =
            (LocaleBuiltin) getSessionAttribute(
                request, "I2_LOCALE");
        return i2Locale;

    }

    public static String getCurrentScreenTemplate(HttpServletRequest request)
        throws Exception
    {
        ModelManager mm = getModelManager(
            request);
        int curScreenId = mm.getCurrentScreenID();
        return getScreenTemplate(
            curScreenId);
    }

    public static String getScreenTemplate(int screenId)
        throws Exception
    {
        String template = null;
        // Ids not listed fall back to the class browse template, so this never returns null.
        switch (screenId)
        {
            case 1:
                template = DiscoveryConstants.CLASS_BROWSE_TEMPLATE;
                break;
            case 2:
                template = DiscoveryConstants.RESULTS_TEMPLATE;
                break;
            case 3:
                template = DiscoveryConstants.LIST_DETAILS_TEMPLATE;
                break;
            case 4:
                template = DiscoveryConstants.LIST_MANAGER_TEMPLATE;
                break;

            case 7:
                template = DiscoveryConstants.ITEM_DETAILS_TEMPLATE;
                break;
            case 31:
                template = DiscoveryConstants.EDIT_TEMPLATE;
                break;

            case 33:
                template = DiscoveryConstants.ITEM_NOTES_TEMPLATE;
                break;
            case 26:
                template = DiscoveryConstants.ATTACHMENT_TEMPLATE;
                break;
            case 19:
                template = DiscoveryConstants.ITEM_COMPONENT_TEMPLATE;
                break;
            case 20:
                template = DiscoveryConstants.ITEM_ACCESSORY_TEMPLATE;
                break;
            case 17:
                template = DiscoveryConstants.ITEM_ALTERNATE_TEMPLATE;
                break;
            case 8:
                template = DiscoveryConstants.SUPPLIER_TEMPLATE;
                break;
            case 9:
                template = DiscoveryConstants.ALTERNATE_SUPPLIER_TEMPLATE;
                break;
            case 55:
                template = DiscoveryConstants.ALTERNATE_MANUFACTURER_TEMPLATE;
                break;

            case 22 : {
            	template = DiscoveryConstants.S_PRICE_MAIN_TEMPLATE;
            }
            break;
            
            case 24 : {
            	template = DiscoveryConstants.CHECK_PRICE_ITEMS_TEMPLATE;
            }
            break;
            case 25 : {
            	template = DiscoveryConstants.CHECK_PRICE_TEMPLATE;
            }
            break;
            // Ids 18 and 23 give an empty template, not null, so createJasperLink still builds a
            // link that ends at the folder.
            case 18:
                template = "";
                break;
            case 23:
                template = "";
                break;
            case 6:
                template = DiscoveryConstants.COMPARE_RESULT_TEMPLATE;
                break;
            case 32:
                template = DiscoveryConstants.ITEM_SELECTOR_TEMPLATE;
                break;
            case 34:
                template = DiscoveryConstants.ALT_SITE_TEMPLATE;
                break;
            case 10:
                template = DiscoveryConstants.PERSONALIZE_TEMPLATE;
                break;
            case 49:
                template = DiscoveryConstants.FUNCTIONALITY_ENTITLEMENT_TEMPLATE;
                break;
             case 30:
                template = DiscoveryConstants.INTEGRATION_REDIRECT_TEMPLATE;
                break;
            default:
                template = DiscoveryConstants.CLASS_BROWSE_TEMPLATE;
                break;
        }
        // The ids used here are the same ones the model manager reports as current and previous
        // screens.
        return template;
    }

    public static String getPreviousScreenTemplate(HttpServletRequest request)
        throws Exception
    {
        ModelManager mm = getModelManager(
            request);
        int prevScreenId = mm.getPreviousScreenId();
        return getScreenTemplate(
            prevScreenId);
    }

    public static String getReturnURL(
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        HttpHistoryManager hManager =
            HttpHistoryManager.getHttpHistoryManager(
                request.getSession());
        HttpHistory lastHistPage = hManager.getMostRecent();
        // The return target is the page before the most recent one in the history. With no
        // predecessor, the home page is used.
        HttpHistory prevPage =
            (lastHistPage != null) ? lastHistPage.getPredecessor() : null;
        if (prevPage != null)
        {
            return prevPage.getURL();
        }
        else
        {
            return new StringBuffer().append(
                getBaseURL(
                    request)).append(
                "/xslt?page=HomePage").toString();
        }
    }

    public static String getCurrentJasperScreenURL(
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        String template = getCurrentScreenTemplate(request);
        String link = createJasperLink(request, response, template);
        if (link == null)
        {
            return null;
        }
        // "&" is used because the Jasper link always has a query string by this point.
        return new StringBuffer().append(
            link).append(
            "&RESTORE=1").toString();
    }

    public static void setSessionAttribute(
        HttpServletRequest request, String attributeName,
        Object attributeValue)
        throws Exception
    {
        // The no-argument getSession creates a session if the request has none, so every attribute
        // read or write goes through a live session.
        HttpSession session = request.getSession();
        session.setAttribute(attributeName, attributeValue);
        return;
    }

    public static Object getSessionAttribute(
        HttpServletRequest request, String attributeName)
        throws Exception
    {
        HttpSession session = request.getSession();
        return session.getAttribute(attributeName);
    }

    /**
     * Builds the URL of the latest page in the Excalibur history, to return to it.
     */
    public static String getLatestExcalURL(HttpServletRequest request){
    	
        // Returns null when there is no history manager, no recent page, or no URL on that page.
        String baseUrl = SessionUtils.getBaseURL(request);

        //here get latest URL in the excal history stack.  
        HttpHistoryManager hManager = HttpHistoryManager.getHttpHistoryManager(request.getSession());
        
        if (hManager == null) return null; //no excal URL thus no return URL available.
        
        HttpHistory histPage = hManager.getMostRecent();
        
        if (histPage == null) return null; //no excal URL thus no return URL available.
        
        String excalUrl = histPage.getURL();
        
        if (excalUrl == null) return null; //no excal URL thus no return URL available.
        
        // drop the leading path segment (the context path) of the history URL
        int pos = excalUrl.substring(1).indexOf("/");
        // For "/ctx/xslt?page=X", pos is 3 and this keeps "/xslt?page=X", which is appended to a
        // base that already ends in the context path. With no second "/", pos is -1 and the whole
        // URL is kept.
        String excalURL = excalUrl.substring(pos+1);
        
        String url = new StringBuffer().append(baseUrl).append(excalURL).toString();
        
        if (DiscoveryConstants.DEBUG) {
            System.out.println("SessionUtils.java, method getLatestExcalURL() and baseUrl is "+baseUrl);
            System.out.println("SessionUtils.java, method getLatestExcalURL() and history is "+excalUrl);
            System.out.println("SessionUtils.java, method getLatestExcalURL() and url returned is "+url);
        }
        
        return url;
    }

}
