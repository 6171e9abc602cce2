// Stands in for the page host's start: Jetty on 127.0.0.1 with one servlet for login, components and page logic.
package com.i2.webdriver.rwadmin.pages;

import static com.i2.webdriver.rwadmin.pages.XMLData.escape;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.module.exdkm.DKMIntLogin;
import com.i2.srm.ui.csm.module.exdkm.DKMIntLoginComponent;
import com.i2.srm.ui.csm.module.exdkm.ExcDKMLoginHandler;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.integration.CatalogItems;
import com.i2.srm.ui.csm.module.integration.CatalogRequest;
import com.i2.srm.ui.csm.module.integration.CatalogResponseOutbound;
import com.i2.srm.ui.csm.module.integration.Setup;
import com.i2.srm.ui.csm.module.misc.InitializeLogic;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExploreLogin;
import com.i2.ui.utils.UIHelper;

public class PageHost extends HttpServlet {

    private static final String LOGIC_PACKAGE = "com.i2.srm.ui.csm.";

    public static void main(String[] args) throws Exception {
        String port = System.getenv("PORT");
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port == null || port.isEmpty() ? 8080 : Integer.parseInt(port));
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        // a session expires after csm.sessionTimeout idle seconds (default 30 minutes); expired sessions
        // are looked for every minute
        context.getSessionHandler().setMaxInactiveInterval(Integer.getInteger("csm.sessionTimeout", 1800));
        org.eclipse.jetty.server.session.DefaultSessionIdManager ids = new org.eclipse.jetty.server.session.DefaultSessionIdManager(server);
        org.eclipse.jetty.server.session.HouseKeeper keeper = new org.eclipse.jetty.server.session.HouseKeeper();
        keeper.setIntervalSec(60);
        ids.setSessionHouseKeeper(keeper);
        server.setSessionIdManager(ids);
        context.addServlet(new ServletHolder(new PageHost()), "/*");
        server.setHandler(context);
        server.start();
        System.out.println("PageHost on http://127.0.0.1:" + connector.getLocalPort()
            + "/ , server root " + System.getProperty("csm.root", "src/main/webapp"));
        server.join();
    }

    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        req.setCharacterEncoding("UTF-8");
        String path = req.getPathInfo() == null ? "" : req.getPathInfo();
        try {
            if (path.equals("/login")) {
                login(req, resp);
            } else if (path.equals("/integration")) {
                integration(req, resp);
            } else if (path.startsWith("/component/")) {
                component(path.substring("/component/".length()), req, resp);
            } else if (path.startsWith("/logic/")) {
                logic(path.substring("/logic/".length()), req, resp);
            } else {
                answer(resp, HttpServletResponse.SC_NOT_FOUND, "<error>" + escape("No page " + path) + "</error>");
            }
        } catch (Throwable t) {
            Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
            cause.printStackTrace();
            if (!resp.isCommitted()) {
                answer(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "<error>" + escape(String.valueOf(cause)) + "</error>");
            }
        }
    }

    /**
     * The project's login path: the sign-in base opens the connection for user and password, the
     * project's login component keeps it in the session, the login handler builds the model manager,
     * and reading the model manager initializes it.
     */
    private void login(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        PageRequest page = signIn(req, resp, req.getParameter("user"), req.getParameter("password"), req.getParameter("dblabel"));
        if (page != null) {
            answer(resp, HttpServletResponse.SC_OK, page.getXMLData().toString());
        }
    }

    /** Signs the user in on the login path; answers a failure itself and returns null, else the page. */
    private PageRequest signIn(HttpServletRequest req, HttpServletResponse resp, String user, String password,
            String dblabel) throws Exception {
        PageRequest page = new PageRequest(req, resp, this);
        XDConnection conn;
        try {
            conn = new ExploreLogin().getXDConnection(page, new XDConfigEntry(dblabel, null), user, password);
        } catch (XDException e) {
            answer(resp, HttpServletResponse.SC_UNAUTHORIZED, "<error>" + escape(String.valueOf(e.getMessage())) + "</error>");
            return null;
        }
        synchronized (PageHost.class) {
            DKMIntLogin.setXDConnection(conn);
            try {
                new DKMIntLoginComponent().invoke(page);
            } finally {
                DKMIntLogin.setXDConnection(null);
            }
        }
        if (resp.isCommitted()) {
            return null;
        }
        if (UIHelper.getSavedXDConnection(page) == null) {
            answer(resp, HttpServletResponse.SC_UNAUTHORIZED, page.getXMLData().toString());
            return null;
        }
        new ExcDKMLoginHandler().invoke(page);
        if (SessionUtils.getModelManager(req) == null) {
            answer(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, page.getXMLData().toString());
            return null;
        }
        return page;
    }

    /**
     * An inbound catalog request (parameter xml, else the posted body): the user it names signs in on the
     * login path, the request joins the session's model manager, the project's sign-in (InitializeLogic) checks the
     * user's group for the application, and the project's catalog response answers.
     */
    private void integration(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        String xml = req.getParameter("xml") != null ? req.getParameter("xml")
            : new String(req.getInputStream().readAllBytes(), "UTF-8");
        org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new org.xml.sax.InputSource(new java.io.StringReader(xml.trim())));
        if (signIn(req, resp, text(doc, "Username"), text(doc, "Password"), req.getParameter("dblabel")) == null) {
            return;
        }
        ModelManager mm = SessionUtils.getModelManager(req);
        InitializeLogic page = new InitializeLogic();
        page.bind(req, resp);
        CatalogRequest creq = new CatalogRequest(mm);
        creq.initialize(page.i2Locale, xml);
        creq.setApplicationName(req.getParameter("APPLICATION_NAME"));
        creq.setApplicationId(req.getParameter("APPLICATION_ID"));
        creq.setDatabaseLabel(mm.getUser().getDBLabel());
        Setup setup = mm.getSetup(creq.getDatabaseLabel());
        if (!setup.isInitialized()) {
            setup.init(mm.getConnection(), mm, page.i2Server);
        }
        mm.setCatalogRequest(creq);
        // the project's sign-in of the request's user checks that the user's group may use the application
        page.initialize(creq.getUserName(), creq.getPassword(), creq.getDatabaseLabel(), true);
        if (!page.i2Page.getBoolean("VALID_INTEGRATION_USER", true)) {
            req.getSession().invalidate();
            answer(resp, HttpServletResponse.SC_FORBIDDEN, "<error>VALID_INTEGRATION_USER=false</error>");
            return;
        }
        creq.setExcaliberLink(req, resp, page.i2Session);
        CatalogResponseOutbound out = creq.process(mm, page.i2Locale, page.i2Page, page.i2App, page.i2Session);
        answer(resp, HttpServletResponse.SC_OK, out.getXMLString(page.i2Locale));
    }

    private static String text(org.w3c.dom.Document doc, String tag) {
        org.w3c.dom.NodeList nodes = doc.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    /** Creates the component that ExcaliburComponents.properties names, invokes it and answers its page XML. */
    private void component(String name, HttpServletRequest req, HttpServletResponse resp) throws Exception {
        Properties props = new Properties();
        File file = new File(System.getProperty("csm.root", "src/main/webapp"), "ExcaliburComponents.properties");
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        }
        String className = props.getProperty(name + ".class");
        if (className == null) {
            answer(resp, HttpServletResponse.SC_NOT_FOUND, "<error>" + escape("No component " + name) + "</error>");
            return;
        }
        Object component = Class.forName(className.trim()).getDeclaredConstructor().newInstance();
        if (component instanceof com.i2.ui.excalibur.srm.ChannelHandler) {
            // a navigation channel gets its entry of the navigation pad: its name and <name>.batchSize rows
            ((com.i2.ui.excalibur.srm.ChannelHandler) component).setChannelData(new com.i2.ui.excalibur.srm.NavigationPadData(
                name, Integer.parseInt(props.getProperty(name + ".batchSize", "10").trim())));
        }
        com.i2.ui.excalibur.srm.NavigationPadData pad = new com.i2.ui.excalibur.srm.NavigationPadData(name, 0);
        if (component instanceof com.i2.ui.excalibur.srm.SolutionNavigationHandler) {
            // a navigation handler gets the navigation pad: one entry for each name in <name>.entries
            for (String entry : props.getProperty(name + ".entries", "").split(",")) {
                pad.addChild(new com.i2.ui.excalibur.srm.NavigationPadData(entry.trim(), 0));
            }
            ((com.i2.ui.excalibur.srm.SolutionNavigationHandler) component).setSolutionPadData(pad);
        }
        PageRequest page = new PageRequest(req, resp, this);
        component.getClass().getMethod("invoke", PageRequest.class).invoke(component, page);
        for (Object entry : pad.getChildren()) {
            // the pad's entries as the page shows them: hidden or not
            com.i2.ui.excalibur.srm.NavigationPadData data = (com.i2.ui.excalibur.srm.NavigationPadData) entry;
            page.getXMLData().addString(data.getName(), String.valueOf(data.isDisplayHidden()));
        }
        if (!resp.isCommitted()) {
            // the page that the request shows goes into the page history, whichever component answered,
            // with the state that the page shows
            String xml = page.getXMLData().toString();
            java.util.regex.Matcher state = java.util.regex.Pattern.compile("<SessionInfo [^>]*state=\"([^\"]*)\"").matcher(xml);
            if (state.find()) {
                com.i2.ui.excalibur.ExcaliburComponent.recordHistory(page, state.group(1));
            }
            answer(resp, HttpServletResponse.SC_OK, xml);
        }
    }

    /** Runs public no-arg methods of a page-logic class with builtins bound to this request; answers the page values. */
    private void logic(String rest, HttpServletRequest req, HttpServletResponse resp) throws Exception {
        int slash = rest.lastIndexOf('/');
        if (slash <= 0) {
            answer(resp, HttpServletResponse.SC_NOT_FOUND, "<error>Use /logic/&lt;class&gt;/&lt;method&gt;</error>");
            return;
        }
        String className = rest.substring(0, slash);
        String methodName = rest.substring(slash + 1);
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            cls = Class.forName(LOGIC_PACKAGE + className);
        }
        if (!AppLogic.class.isAssignableFrom(cls)) {
            answer(resp, HttpServletResponse.SC_NOT_FOUND, "<error>" + escape(cls.getName() + " is no page logic") + "</error>");
            return;
        }
        AppLogic logic = (AppLogic) cls.getDeclaredConstructor().newInstance();
        logic.bind(req, resp);
        // the values the page itself sets before it runs its logic (e.g. CURRENT_SCREEN): parameters page.<NAME>
        for (Enumeration params = req.getParameterNames(); params.hasMoreElements();) {
            String param = (String) params.nextElement();
            if (param.startsWith("page.")) {
                logic.i2Page.set(param.substring("page.".length()), req.getParameter(param));
            }
        }
        // a page may run several methods of its logic in turn: /logic/<class>/<m1>,<m2>
        for (String name : methodName.split(",")) {
            Method method = cls.getMethod(name.trim());
            method.invoke(logic);
        }
        if (resp.isCommitted()) {
            return;
        }
        StringBuffer xml = new StringBuffer("<page logic=\"").append(escape(cls.getName()))
            .append("\" method=\"").append(escape(methodName)).append("\">");
        for (Enumeration names = logic.i2Page.attributeNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            Object value = logic.i2Page.get(name);
            if (value instanceof com.i2.srm.ui.csm.module.misc.SubmitBar && logic.i2Page.get("CURRENT_SCREEN") != null) {
                // the submit bar as the page (which sets its CURRENT_SCREEN) shows it: its left side, which
                // reads the integration setup and the chosen application
                value = ((com.i2.srm.ui.csm.module.misc.SubmitBar) value).getLeftSideHTML(logic.i2Server, logic.i2Request,
                    logic.i2Locale, true, com.i2.srm.ui.csm.common.DiscoveryConstants.SHOW_VALIDATE_BUTTON, logic.i2Page);
            }
            xml.append("<value name=\"").append(escape(name)).append("\">")
                .append(pageValue(replyXML(logic, value))).append("</value>");
        }
        answer(resp, HttpServletResponse.SC_OK, xml.append("</page>").toString());
    }

    /** The catalog reply a page posts back to the outside application: its dXML (without the declaration), else the value. */
    private static Object replyXML(AppLogic logic, Object value) throws Exception {
        String xml = value instanceof CatalogItems ? ((CatalogItems) value).getXMLString(logic.i2Locale)
            : value instanceof CatalogRequest ? ((CatalogRequest) value).getXMLString() : null;
        return xml == null ? value : new Reply(xml.replaceFirst("^<\\?xml[^>]*\\?>", ""));
    }

    /** A reply's dXML, written into the page values as XML. */
    private static final class Reply {
        final String xml;

        Reply(String xml) {
            this.xml = xml;
        }
    }

    /** A page value as escaped text; the project's XML beans (XMLTable, XMLRecord ...) as the XML of their node. */
    private static String pageValue(Object value) throws Exception {
        if (value instanceof com.i2.srm.ui.csm.xml.XMLAware && ((com.i2.srm.ui.csm.xml.XMLAware) value).getNode() != null) {
            javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty("omit-xml-declaration", "yes");
            java.io.StringWriter out = new java.io.StringWriter();
            t.transform(new javax.xml.transform.dom.DOMSource(((com.i2.srm.ui.csm.xml.XMLAware) value).getNode()),
                new javax.xml.transform.stream.StreamResult(out));
            return out.toString();
        }
        if (value instanceof com.i2.srm.ui.csm.module.misc.HTMLResultsBase) {
            // the results a page shows: each row's number, object id, quantity and column values
            com.i2.srm.ui.csm.module.misc.HTMLResultsBase results = (com.i2.srm.ui.csm.module.misc.HTMLResultsBase) value;
            StringBuffer rows = new StringBuffer("<Results>");
            for (int i = 0; i < results.getItemsCount(); i++) {
                String row = results.getRowAtIndex(i);
                com.i2.explore.xdapi.XDItem item = results.getXDItemAtRow(row);
                rows.append("<Row row=\"").append(escape(String.valueOf(row))).append("\" objectId=\"")
                    .append(escape(String.valueOf(item == null ? null : item.getObjectID()))).append("\" qty=\"")
                    .append(escape(String.valueOf(results.getStrQtyAtRow(row)))).append("\">");
                for (int c = 0; item != null && c < item.getNumberOfColumns(); c++) {
                    rows.append("<Cell name=\"").append(escape(String.valueOf(item.getColumnLabel(c)))).append("\">")
                        .append(escape(String.valueOf(item.getStringValue(c)))).append("</Cell>");
                }
                rows.append("</Row>");
            }
            return rows.append("</Results>").toString();
        }
        if (value instanceof com.i2.srm.ui.csm.module.misc.XMLResultsBase) {
            // results a page shows as an XML table (e.g. the compare): its document without the declaration
            return ((com.i2.srm.ui.csm.module.misc.XMLResultsBase) value).getXMLString().replaceFirst("^<\\?xml[^>]*\\?>", "");
        }
        if (value instanceof java.util.Collection && !((java.util.Collection) value).isEmpty()
                && ((java.util.Collection) value).iterator().next() instanceof com.i2.srm.ui.csm.html.HTMLAware) {
            // the page's HTML pieces (e.g. its button bar): each one's HTML
            StringBuffer items = new StringBuffer();
            for (Object o : (java.util.Collection) value) {
                items.append("<item>").append(escape(String.valueOf(
                    o instanceof com.i2.srm.ui.csm.html.HTMLAware ? ((com.i2.srm.ui.csm.html.HTMLAware) o).getHTML() : o)))
                    .append("</item>");
            }
            return items.toString();
        }
        if (value instanceof Reply) {
            return ((Reply) value).xml;
        }
        if (value instanceof Object[]) {
            // an array of values (e.g. the classes of a path) as its elements, like a collection prints
            return escape(java.util.Arrays.deepToString((Object[]) value));
        }
        return escape(String.valueOf(value));
    }

    private static void answer(HttpServletResponse resp, int status, String xml) throws IOException {
        resp.setStatus(status);
        resp.setContentType("text/xml; charset=UTF-8");
        resp.getWriter().write(xml);
    }
}
