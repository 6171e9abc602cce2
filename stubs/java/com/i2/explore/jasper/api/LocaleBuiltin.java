// Stands in for the page-logic engine's locale builtin: the session locale's label file.
package com.i2.explore.jasper.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class LocaleBuiltin {

    private static final Map<String, Properties> FILES = new ConcurrentHashMap<String, Properties>();

    private final SessionBuiltin session;

    LocaleBuiltin(SessionBuiltin session) {
        this.session = session;
    }

    /** The session's locale name (e.g. "us"). */
    public String getName() {
        return session.getLocaleName();
    }

    public ReadOnlyBuiltin Text() {
        return new Labels("");
    }

    public ReadOnlyBuiltin Title() {
        return new Labels("title.");
    }

    public ReadOnlyBuiltin Alt() {
        return new Labels("alt.");
    }

    public ReadOnlyBuiltin Image() {
        return new Labels("image.");
    }

    public String urlEncode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public String urlDecode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** locale/<name>.properties under the server root, read once per locale. */
    private static Properties labels(String locale) {
        return FILES.computeIfAbsent(locale, name -> {
            Properties p = new Properties();
            File file = new File(ServerBuiltin.serverRoot(), "locale/" + name + ".properties");
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                } catch (IOException e) {
                    System.out.println("LocaleBuiltin: cannot read " + file + ": " + e);
                }
            }
            return p;
        });
    }

    /** Labels of one kind; a missing key answers the key itself. */
    private class Labels extends ReadOnlyBuiltin {
        private final String prefix;

        Labels(String prefix) {
            this.prefix = prefix;
        }

        public Object get(String key) {
            if (key == null) {
                return null;
            }
            return labels(getName()).getProperty(prefix + key, key);
        }
    }
}
