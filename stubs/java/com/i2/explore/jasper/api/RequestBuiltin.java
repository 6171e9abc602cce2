// Stands in for the page-logic engine's request builtin (form and query-string values).
package com.i2.explore.jasper.api;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class RequestBuiltin {

    private final FormBuiltin form;
    private final FormBuiltin queryString;

    RequestBuiltin(HttpServletRequest request) {
        // Form: every request parameter (posted or in the URL); QueryString: the URL's own.
        form = new FormBuiltin(request.getParameterMap());
        queryString = new FormBuiltin(parseQuery(request.getQueryString()));
    }

    public FormBuiltin Form() {
        return form;
    }

    public FormBuiltin QueryString() {
        return queryString;
    }

    private static Map<String, String[]> parseQuery(String query) {
        Map<String, List<String>> lists = new LinkedHashMap<String, List<String>>();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                lists.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
            }
        }
        Map<String, String[]> result = new LinkedHashMap<String, String[]>();
        for (Map.Entry<String, List<String>> e : lists.entrySet()) {
            result.put(e.getKey(), e.getValue().toArray(new String[0]));
        }
        return result;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
