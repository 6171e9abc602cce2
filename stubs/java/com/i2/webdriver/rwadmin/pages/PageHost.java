// Stands in for the page host's start: Jetty on 127.0.0.1 with one servlet for login, components and page logic.
package com.i2.webdriver.rwadmin.pages;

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
        PageRequest page = new PageRequest(req, resp, this);
        XDConnection conn;
        try {
            conn = new ExploreLogin().getXDConnection(page, new XDConfigEntry(req.getParameter("dblabel"), null),
                req.getParameter("user"), req.getParameter("password"));
        } catch (XDException e) {
            answer(resp, HttpServletResponse.SC_UNAUTHORIZED, "<error>" + escape(String.valueOf(e.getMessage())) + "</error>");
            return;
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
            return;
        }
        if (UIHelper.getSavedXDConnection(page) == null) {
            answer(resp, HttpServletResponse.SC_UNAUTHORIZED, page.getXMLData().toString());
            return;
        }
        new ExcDKMLoginHandler().invoke(page);
        if (SessionUtils.getModelManager(req) == null) {
            answer(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, page.getXMLData().toString());
            return;
        }
        answer(resp, HttpServletResponse.SC_OK, page.getXMLData().toString());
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
        PageRequest page = new PageRequest(req, resp, this);
        component.getClass().getMethod("invoke", PageRequest.class).invoke(component, page);
        if (!resp.isCommitted()) {
            answer(resp, HttpServletResponse.SC_OK, page.getXMLData().toString());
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
            xml.append("<value name=\"").append(escape(name)).append("\">")
                .append(escape(String.valueOf(logic.i2Page.get(name)))).append("</value>");
        }
        answer(resp, HttpServletResponse.SC_OK, xml.append("</page>").toString());
    }

    private static void answer(HttpServletResponse resp, int status, String xml) throws IOException {
        resp.setStatus(status);
        resp.setContentType("text/xml; charset=UTF-8");
        resp.getWriter().write(xml);
    }

    private static String escape(String text) {
        StringBuffer buf = new StringBuffer();
        for (char ch : text.toCharArray()) {
            switch (ch) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                default: buf.append(ch);
            }
        }
        return buf.toString();
    }
}
