package com.i2.srm.ui.csm.module.exdkm;

import com.i2.explore.jasper.defaultimp.JasperJsp;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.srm.ui.csm.module.integration.SessionManager;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.User;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class handles the incoming request for login Operations.
 */
public class ExcDKMLoginHandler extends JasperJsp {

    /**
     * Set by invoke before service runs; initializeJasperSession reads it to load the user and
     * locale.
     */
    private XDConnection xdconnection = null;  //connection object for external source
    private ModelManager mm = null;

    /**
     * By extending JasperJsp, we are expected to follow the standard practice of
     * implementing the service method name as _jspService.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        // Any Throwable is logged and rethrown as a ServletException, so the request fails rather
        // than completing with only the session attributes stored before the failure.
        try {
            //setup the filename for getting the configuration from xnetconfig file
            //for the initialization of the i2Session object.
            String xdConfigPath = "jsp/csm/xnetconfig.cfg";
            String strLocale = "us";
            i2Session.locateAppForLocale(xdConfigPath, strLocale);
            //Get the mm from the session if there.
            mm = (ModelManager) request.getSession().getAttribute("CSM_MODEL_MANAGER");
            if (mm == null) {
                mm = new ModelManager();
            }
            //put the ModelManager into the session hashmap so can
            //easily access it from other pages.
            i2Session.set("MODEL_MANAGER", mm);
            mm.initDiscoveryConsts(i2Server.getServerRoot(), i2Locale.getName());
            //put the browser name inside the MM

            if (mm.getUserAgent() == null) {
                HttpSession session = request.getSession();
                String useragent = (String) session.getAttribute("User-Agent");
                if (useragent == null) {

                    useragent = request.getHeader("User-Agent");
                    if (useragent != null) {
                        session.setAttribute("User-Agent", useragent);
                    }
                }
                //default to MSIE if there is no user agent
                if (useragent == null || useragent.indexOf("MSIE") != -1) {
                    mm.setUserAgent("MSIE");
                } else {
                    if (useragent.indexOf("Netscape6") != -1) { // Netscape 6
                        mm.setUserAgent("Netscape6");
                    } else if (useragent.indexOf("Netscape/7") != -1) { // Netscape 7
                        mm.setUserAgent("Netscape/7");
                    } else if (useragent.indexOf("Mozilla") != -1) { // Standard Mozilla
                        mm.setUserAgent("Mozilla");
                    } else {
                        mm.setUserAgent("MSIE");
                    }
                }
            }
            // store the model manager in the session
            SessionUtils.setSessionAttribute(request,
                    "CSM_MODEL_MANAGER", mm);
            //initialise Jasper session
            initializeJasperSession(mm, xdconnection);
            String tempdir = i2Server.getTempDir();
            // mkdirs also creates missing parent directories; an existing directory is left alone.
            createTempDir(tempdir + "/");
            //making session ID to string
            String sessionId = "" + i2Session.getId();
            SessionUtils.setSessionAttribute(request, "JASPER_SESSION_ID", sessionId);
            SessionUtils.setSessionAttribute(request, "I2_SESSION", i2Session);
            SessionUtils.setSessionAttribute(request, "I2_LOCALE", i2Locale);
            SessionUtils.setSessionAttribute(request, "I2_APP", i2App);
            SessionUtils.setSessionAttribute(request, "I2_PAGE", i2Page);
            LocaleCache.insertLocale(request, i2Locale.getName());
            LocaleCache.insertExpireMessage(
                    i2Locale.getName(),
                    i2Locale.Text().get("COMMON_TXT_EXPIRE_MSG") + " "
                            + i2Locale.Text().get("COMMON_TXT_CLICK_HERE_TO_LOGIN"));
        } catch (Throwable t) {
            Output.write("Throwable in jspService " + t.getMessage(), 5);
            t.printStackTrace();
            throw new ServletException("Throwable in jspService " + t.getMessage(), t);
        }
    }


    protected String getServletPath(HttpServletRequest request) {
        return "jsp/csm/home.jsp";
    }

    public void invoke(PageRequest request) {
        try {
            String isIntegration = (String) SessionUtils.getSessionAttribute(request.getServletRequest(),
                                                                             "INTEGRATION");
            // Integration sessions skip this handler entirely. The match ignores case, and a
            // missing attribute counts as not integration.
            if(isIntegration!=null && isIntegration.equalsIgnoreCase("YES")) {
                return;
            }

            xdconnection = UIHelper.getSavedXDConnection(request);

            // init must run before service; service is expected to reach _jspService.
            init(request.getHttpServlet().getServletConfig());
            service(request.getServletRequest(), request.getServletResponse());

        } catch (Exception e) {
            Output.write("initialization exception " + e.getMessage(), 5);
            e.printStackTrace();
            throw new RuntimeException("initialization exception " + e.getMessage(), e);
        }
    }

    private void initializeJasperSession(ModelManager mm,
                                         XDConnection xdconnection)
            throws XDException, Exception {

        mm.setSessionId(i2Session.getId()); //save the session id
        User user = mm.getUser();
        user.initFromExc(xdconnection);
        SessionManager mgr = new SessionManager();

        i2Session.addListener(mgr);

        XDLocaleInfo userLocale;
        userLocale = xdconnection.getXDLocaleInfo();
        if (userLocale != null) {
            String langCode = userLocale.getLanguageCode();
            if ((langCode != null) && (!langCode.equals(""))) {
                // The locale changes only when the connection reports a non-empty language code
                // that differs from the current one. The session and the constants factory are
                // updated together so they stay in step.
                if (!(langCode.equals(i2Locale.getName()))) {
                    i2Session.setLocale(langCode);
                    mm.getConstantsFactory().updateLocale(langCode);
                }
            }
        }

    }


    private void createTempDir(String dirName) throws XDException, Exception {
        File fileDir = new File(dirName);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }
}
