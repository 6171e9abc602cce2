// Stands in for the UI component framework's page helpers (signed-in connection, page URLs, redirects, alerts).
package com.i2.ui.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class UIHelper {
	/** Session key of the signed-in connection. */
	public static final String XDCONNECTION = "ExploreNet.XDConnection";

	public static XDConnection getSavedXDConnection(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		return session == null ? null : (XDConnection) session.getAttribute(XDCONNECTION);
	}

	public static XDConnection getSavedXDConnection(PageRequest request) throws UtilityException {
		if (request == null || request.getServletRequest() == null)
			throw new UtilityException("No request");
		return getSavedXDConnection(request.getServletRequest());
	}

	public static void saveXDConnection(HttpServletRequest request, XDConnection conn) {
		request.getSession(true).setAttribute(XDCONNECTION, conn);
	}

	public static boolean checkLoggedIn(PageRequest request) {
		XDConnection conn = getSavedXDConnection(request.getServletRequest());
		return conn != null && conn.isConnected();
	}

	/** The page the request is for (its "page" parameter). */
	public static String getInvokedPage(PageRequest request) {
		return request.getParameter("page");
	}

	/** Path of the page servlet under the context ("<context>/xslt?page=..."). */
	public static final String PAGE_SERVLET = "/xslt";

	/** The URL of the page servlet: scheme, host, port (unless 80), context and "/xslt". */
	public static String getBaseURL(PageRequest request) {
		HttpServletRequest r = request.getServletRequest();
		StringBuilder b = new StringBuilder();
		b.append(r.getScheme()).append("://").append(r.getServerName());
		if (r.getServerPort() != 80)
			b.append(':').append(r.getServerPort());
		b.append(r.getContextPath()).append(PAGE_SERVLET);
		return b.toString();
	}

	/** "?page=<page>&EVENT=<event>&<query>", relative to the base URL. */
	public static String createRelativePageURL(PageRequest request, String page, String event, String query) {
		StringBuilder b = new StringBuilder("?page=").append(encodeURL(page));
		if (event != null)
			b.append("&EVENT=").append(encodeURL(event));
		if (query != null && query.length() > 0)
			b.append(query.startsWith("&") ? "" : "&").append(query);
		return b.toString();
	}

	public static String createPageURL(PageRequest request, String page, String event, String query) {
		String url = getBaseURL(request) + createRelativePageURL(request, page, event, query);
		return request.getServletResponse() == null ? url : request.getServletResponse().encodeURL(url);
	}

	/** Redirects the response; a response already committed cannot be redirected (UtilityException). */
	public static void redirect(PageRequest request, String url) throws UtilityException {
		if (url == null || request.getServletResponse().isCommitted())
			throw new UtilityException("Cannot redirect to " + url);
		try {
			request.getServletResponse().sendRedirect(request.getServletResponse().encodeRedirectURL(url));
		} catch (IOException e) {
			throw new UtilityException(e);
		}
	}

	public static String encodeURL(String value) {
		if (value == null)
			return null;
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** A picture value made into a link under the application (absolute links stay as they are). */
	public static String parse(PageRequest request, String value) {
		if (value == null || value.length() == 0 || value.indexOf("://") > 0 || value.startsWith("/"))
			return value;
		return request.getServletRequest().getContextPath() + "/" + value;
	}

	/** A value as literal text: null becomes "". */
	public static String getLiteralStringValue(String value) {
		return value == null ? "" : value;
	}

	public static void addAlert(PageRequest request, String message, Exception e) {
		Vector alerts = new Vector();
		alerts.add(message == null && e != null ? String.valueOf(e) : message);
		Vector exceptions = new Vector();
		exceptions.add(e);
		addAlert(request, alerts, exceptions, true);
	}

	public static void addAlert(PageRequest request, String message, boolean isError) {
		Vector alerts = new Vector();
		alerts.add(message);
		addAlert(request, alerts, null, isError);
	}

	/** Writes the alerts (and the messages of their exceptions) into the page XML. */
	public static void addAlert(PageRequest request, Vector alerts, Vector exceptions, boolean isError) {
		if (alerts == null || alerts.isEmpty())
			return;
		XMLData data = request.getXMLData();
		Hashtable attrs = new Hashtable();
		attrs.put("type", isError ? "error" : "info");
		data.addStartTag("Alerts", attrs);
		for (int i = 0; i < alerts.size(); i++) {
			Hashtable a = new Hashtable();
			Object e = exceptions != null && i < exceptions.size() ? exceptions.get(i) : null;
			if (e instanceof Throwable && ((Throwable) e).getMessage() != null)
				a.put("detail", ((Throwable) e).getMessage());
			data.addString("Alert", String.valueOf(alerts.get(i)), a);
			if (e instanceof Throwable)
				Output.write("Alert: " + alerts.get(i) + " (" + e + ")", 1);
		}
		data.addEndTag("Alerts");
	}

	/** Writes the signed-in user and database label into the page XML. */
	public static void addXDConnectionInfo(PageRequest request) throws XDException {
		XDConnection conn = getSavedXDConnection(request.getServletRequest());
		if (conn == null)
			return;
		Hashtable attrs = new Hashtable();
		attrs.put("user", String.valueOf(conn.getXDUser().getLabel()));
		if (conn.getDBLabel() != null)
			attrs.put("dblabel", conn.getDBLabel());
		request.getXMLData().addString("XDConnectionInfo", "", attrs);
	}

	/** Writes the locale's formats into the page XML. */
	public static void addLocaleInfo(XMLData data, XDLocaleInfo info) throws XDException {
		if (info == null)
			return;
		Hashtable attrs = new Hashtable();
		attrs.put("locale", String.valueOf(info.getLocale()));
		if (info.getJavaDateFormat() != null)
			attrs.put("dateformat", info.getJavaDateFormat());
		data.addString("LocaleInfo", "", attrs);
	}
}
