// Stands in for the page-logic engine's session builtin: values, locale and listeners of one HTTP session.
package com.i2.explore.jasper.api;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class SessionBuiltin extends ReadOnlyBuiltin implements HttpSessionBindingListener {

    /** Told when the session ends. */
    public interface Listener {
        void invalidateEvent(ListenerContext ctx);

        void expireEvent(ListenerContext ctx, boolean isRunning);
    }

    /** What a listener is told about. */
    public static class ListenerContext {
        private final SessionBuiltin session;

        ListenerContext(SessionBuiltin session) {
            this.session = session;
        }

        public SessionBuiltin getSession() {
            return session;
        }

        public AppBuiltin getMasterApp() {
            return new AppBuiltin(session, null, null);
        }
    }

    private static final String KEY = SessionBuiltin.class.getName();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, SessionBuiltin> LIVE = new ConcurrentHashMap<Integer, SessionBuiltin>();

    private final int id = NEXT_ID.getAndIncrement();
    private final HttpSession httpSession;
    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final Deque<Object> cancels = new ArrayDeque<Object>();
    private volatile String localeName = "us";

    private SessionBuiltin(HttpSession httpSession) {
        this.httpSession = httpSession;
    }

    /** The session builtin kept in the HTTP session, made on first use. */
    static SessionBuiltin forSession(HttpSession httpSession) {
        synchronized (httpSession) {
            SessionBuiltin s = (SessionBuiltin) httpSession.getAttribute(KEY);
            if (s == null) {
                s = new SessionBuiltin(httpSession);
                httpSession.setAttribute(KEY, s);
            }
            return s;
        }
    }

    /** Whether the session with this id is still open. */
    static boolean isLive(int id) {
        return LIVE.containsKey(id);
    }

    public int getId() {
        return id;
    }

    public Object get(String name) {
        return values.get(name);
    }

    /** Stores the value under the name; a null value removes it. */
    public void set(String name, Object value) {
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
    }

    String getLocaleName() {
        return localeName;
    }

    /** Switches the session's labels to the named locale. */
    public void setLocale(String name) {
        if (name != null && name.length() > 0) {
            localeName = name;
        }
    }

    /** Locates the application for the locale: the host serves one application, so this sets the session's locale. */
    public void locateAppForLocale(String configPath, String locale) {
        setLocale(locale);
    }

    public synchronized void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Keeps a cancel action for the operation now running. */
    public synchronized void pushCancel(Object cancel) {
        cancels.push(cancel);
    }

    /** Drops the latest cancel action and returns it, or null if none. */
    public synchronized Object popCancel() {
        return cancels.isEmpty() ? null : cancels.pop();
    }

    public void valueBound(HttpSessionBindingEvent event) {
        LIVE.put(id, this);
    }

    /** The HTTP session ended: told to the listeners as expiry (timed out) or invalidation. */
    public void valueUnbound(HttpSessionBindingEvent event) {
        LIVE.remove(id);
        boolean timedOut = false;
        try {
            int max = httpSession.getMaxInactiveInterval();
            timedOut = max > 0
                && System.currentTimeMillis() - httpSession.getLastAccessedTime() >= max * 1000L;
        } catch (IllegalStateException e) {
            timedOut = false;
        }
        List<Listener> copy;
        synchronized (this) {
            copy = new ArrayList<Listener>(listeners);
        }
        ListenerContext ctx = new ListenerContext(this);
        for (Listener l : copy) {
            if (timedOut) {
                l.expireEvent(ctx, !cancels.isEmpty());
            } else {
                l.invalidateEvent(ctx);
            }
        }
    }
}
