// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.text.NumberFormat;
import java.util.Locale;

/** Formats of the user's locale (XD_USER.LOCALE, e.g. "us"). */
public class XDLocaleInfo {
    private final String code;
    private final Locale locale;

    XDLocaleInfo(String code) {
        this.code = code == null ? "us" : code;
        String c = this.code.toLowerCase();
        if (c.equals("us") || c.equals("en")) {
            locale = Locale.US;
        } else if (c.contains("_")) {
            String[] p = c.split("_");
            locale = new Locale(p[0], p[1].toUpperCase());
        } else {
            locale = new Locale(c);
        }
    }

    public String getLanguageCode() {
        return code;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getJavaDateFormat() {
        return locale.equals(Locale.US) ? "MM/dd/yyyy" : "dd/MM/yyyy";
    }

    public String getJavaTimestampFormat() {
        return getJavaDateFormat() + " HH:mm:ss";
    }

    /** Upper case: the code compares upper-cased boolean texts with it (saved searches, supplier flag). */
    public String getTrueWord() {
        return "YES";
    }

    public String getFalseWord() {
        return "NO";
    }

    public String getBooleanWord(boolean b) {
        return b ? getTrueWord() : getFalseWord();
    }

    /** Formats with the property's display precision. */
    public String formatDouble(double d, XDFormProperty prop) {
        int precision = prop == null ? 2 : prop.getDisplayPrecision();
        return formatDouble(d, precision, precision, true);
    }

    public String formatDouble(double d, int minFraction, int maxFraction, boolean grouping) {
        NumberFormat f = NumberFormat.getNumberInstance(locale);
        f.setMinimumFractionDigits(minFraction);
        f.setMaximumFractionDigits(maxFraction);
        f.setGroupingUsed(grouping);
        return f.format(d);
    }
}
