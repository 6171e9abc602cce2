package com.i2.srm.ui.csm.module.exdkm;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * This Class cache the locale which maps the Ip address to preferred locale object This table is used por pushing new locale message to the client This helps to reduce round trip
 * servers hits
 *
 */

public class LocaleCache {

    // Constant used for expiry message
    public static String expireMsg = "EXPIRE_MSG";

    // Hash Table to cache the Locale
    private static Hashtable localeTable = new Hashtable();

    // Hash Table to map the locale and the Message of the locale.
    private static Hashtable localeMessageTable = new Hashtable();

    // Inserts the Locale into the hash table
    public static void insertLocale(HttpServletRequest req, String langCode) {
        try {
            synchronized (localeTable) {
                // Keyed by remote address, so all clients reaching the server from one address
                // share a locale. Hashtable rejects null, so a null langCode removes the old entry
                // and the failing put is silently ignored.
                localeTable.remove(req.getRemoteAddr());
                localeTable.put(req.getRemoteAddr(), langCode);
            }
        } catch (Exception e) {
        }
    }

    // Returns the preferred locale for the user
    public static String getLocale(HttpServletRequest req) {
        try {
            synchronized (localeTable) {
                return (String) localeTable.get(req.getRemoteAddr());
            }
        } catch (Exception e) {
            return null;
        }
    }

    // Stores the session expiry message based on the locale
    public static void insertExpireMessage(String langCode, String message) {
        try {
            insertMessage(langCode + expireMsg, message);
        } catch (Exception e) {
        }
    }

    // Returns the session expiry mssage based on the locale for the client
    public static String getExpireMessage(HttpServletRequest req) {
        try {
            // The key is the locale followed by EXPIRE_MSG, e.g. "de" gives "deEXPIRE_MSG". With
            // no cached locale the key becomes "nullEXPIRE_MSG".
            return getMessage(getLocale(req) + expireMsg);
        } catch (Exception e) {
            return null;
        }
    }

    // Stores any genric message which needs to be displayed to the client
    // Mesaage can be associated with locale
    public static void insertMessage(String localeMessageCode, String message) {
        try {
            synchronized (localeMessageTable) {
                // As with locales, a null message clears the entry and the failing put is silently
                // ignored.
                localeMessageTable.remove(localeMessageCode);
                localeMessageTable.put(localeMessageCode, message);
            }
        } catch (Exception e) {
        }
    }

    // Retrieves the cached message rbased on the locale
    public static String getMessage(String localeMessageCode) {
        try {
            synchronized (localeMessageTable) {
                // Unknown codes give null. A null code throws inside Hashtable and also yields
                // null.
                return (String) localeMessageTable.get(localeMessageCode);
            }
        } catch (Exception e) {
            return null;
        }
    }

}
