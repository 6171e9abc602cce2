// Stands in for the UI component framework's page request (one servlet request with its page XML).
package com.i2.webdriver.rwadmin.pages;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PageRequest {
	private final HttpServletRequest _request;
	private final HttpServletResponse _response;
	private final HttpServlet _servlet;
	private final XMLData _xmlData = new XMLData();

	public PageRequest(HttpServletRequest request, HttpServletResponse response, HttpServlet servlet) {
		_request = request;
		_response = response;
		_servlet = servlet;
	}

	public HttpServletRequest getServletRequest() {
		return _request;
	}

	public HttpServletResponse getServletResponse() {
		return _response;
	}

	public HttpServlet getHttpServlet() {
		return _servlet;
	}

	public XMLData getXMLData() {
		return _xmlData;
	}

	public String getParameter(String name) {
		return _request.getParameter(name);
	}

	public String[] getParameterValues(String name) {
		return _request.getParameterValues(name);
	}

	public Object getAttribute(String name) {
		return _request.getAttribute(name);
	}

	public HttpSession getSession() {
		return _request.getSession(true);
	}

	public HttpSession getSession(boolean create) {
		return _request.getSession(create);
	}

	public Object getSessionAttribute(String name) {
		HttpSession session = _request.getSession(false);
		return session == null ? null : session.getAttribute(name);
	}

	public void setSessionAttribute(String name, Object value) {
		_request.getSession(true).setAttribute(name, value);
	}

	public void removeSessionAttribute(String name) {
		HttpSession session = _request.getSession(false);
		if (session != null)
			session.removeAttribute(name);
	}
}
