/*
 * Tracks sessions in three static Hashtables and cleans up after a session expires. The first
 * table maps a Jasper session id to its HttpSession. The second maps a user key to a discovery
 * session id held as a numeric string, and the third maps a user key to a second session string.
 * Removing a user's discovery session also drops that user's entry from the third table. The
 * listener callback reads the ModelManager stored in the expiring session, deletes any temporary
 * list left by a pending create or edit, and closes the model's connection.
 */
package com.i2.srm.ui.csm.module.integration;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.ServerBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.lists.List;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

public class SessionManager implements SessionBuiltin.Listener
{
    private static Hashtable sessionHash = new Hashtable();
    private static Hashtable userSessionHash = new Hashtable();
    private static Hashtable excalSessionHash = new Hashtable();

    /**
     * Does nothing, so only expiry triggers the cleanup below.
     */
    public void invalidateEvent(SessionBuiltin.ListenerContext ctx)
    {
    }

    /**
     * Both cleanup steps share one try block, so an exception while deleting the temporary list
     * also skips closing the connection. Every exception is swallowed and never reaches the
     * caller.
     */
    public void expireEvent(SessionBuiltin.ListenerContext ctx, boolean isRunning)
    {
        try 
        {
            LocaleBuiltin i2Locale = ctx.getMasterApp().getLocale();
            CatalogRequest creq = null;
            ModelManager mm = (ModelManager)ctx.getSession().get("MODEL_MANAGER");

            if(mm != null)
                creq = mm.getCatalogRequest();
          
            // a pending create or edit leaves a temporary list for this session; delete it
            if( (creq != null) && ( 
                (creq.getOperation().equals(DiscoveryConstants.CREATE)) || 
                (creq.getOperation().equals(DiscoveryConstants.EDIT))) && !DiscoveryConstants.SINGLE_LIST_MODE )
            {
                // The list name joins the fixed prefix with this session's id, so each session
                // maps to exactly one temporary list name.
                String listName = DiscoveryConstants.TEMPORARY_LIST_PREFIX + ctx.getSession().getId();
                
                List list = new List(i2Locale, mm, listName);
                list.delete(i2Locale);
            }
            // The connection is closed only when one exists and still reports itself connected.
            if(mm != null && mm.getConnection() != null && mm.getConnection().isConnected())
                mm.getConnection().close();
        } catch (Exception ex)
        {
            // errors during session expiry are ignored
        }
    }

    /**
     * Returns null when no HttpSession was stored under the id.
     */
    public static HttpSession getValue(String sessionId)
    {
        return (HttpSession) sessionHash.get(sessionId);
    }

    public synchronized static void putValue(String jasperSessionId, HttpSession httpSession)
    {
        sessionHash.put(jasperSessionId, httpSession);
    }

    /**
      * retrieves a session from the hashtable of user id to session.
      * This routine will ensure that a null is returned when the session is invalid.
     **/
    public static String getDiscoverySession(String userKey, ServerBuiltin i2server)
    {
        String session = (String)userSessionHash.get(userKey);
        if(session == null)
            return null;
        // The stored value must parse as an int or this throws NumberFormatException. For example,
        // "42" is checked as isSessionValid(42), and an invalid session yields null even though
        // its entry stays in the table.
        boolean validateSession = i2server.isSessionValid(Integer.parseInt(session));
        if(validateSession)
            return session;
        return null;
    }
    
    /**
     * Reverse lookup by linear scan of every key, returning the first user key whose value equals
     * the session, or null. If several keys share a session, the one returned depends on
     * enumeration order.
     */
    public static String getDiscoverySessionKey(String session)
    {
        Enumeration enumeration = userSessionHash.keys();
        while(enumeration.hasMoreElements())
        {
            String key = (String)enumeration.nextElement();
            String value = (String)userSessionHash.get(key);
            if((value != null) && value.equals(session))
                return key;
        }
        return null;
    }

    public synchronized static void putDiscoverySession(String userKey, String session)
    {
        userSessionHash.put(userKey, session);
    }

    /**
     * The same user key is used to remove from both tables.
     */
    public static void removeDiscoverySession(String userKey)
    {
        userSessionHash.remove(userKey);
        //also use this as a trigger to remove the corresponding
        //excalibur session.
        removeExcaliburSession(userKey);
    }

    /**
     * Treats the argument as a key of the third table, which putExcaliburSession fills with user
     * keys. Returns the mapped value, or null when absent.
     */
    public static String getExcaliburSessionKey(String session)
    {
        excalSessionHash.keys();
        if (excalSessionHash != null && excalSessionHash.containsKey(session))
        {
            return (String)excalSessionHash.get(session);
        }
        return null;
    }

    /**
     * Replaces any earlier entry for the same user key. A null key or value makes Hashtable throw
     * NullPointerException.
     */
    public synchronized static void putExcaliburSession(String userKey, String session)
    {
        excalSessionHash.put(userKey, session);
    }

    public static void removeExcaliburSession(String userKey)
    {
        excalSessionHash.remove(userKey);
    }

}
