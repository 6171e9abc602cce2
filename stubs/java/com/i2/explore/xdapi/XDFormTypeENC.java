// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** XD_FORM.FORM_TYPE: SEARCH, RESULT, DETAIL, HELPER. */
public enum XDFormTypeENC { SEARCH, RESULT, DETAIL, HELPER }
