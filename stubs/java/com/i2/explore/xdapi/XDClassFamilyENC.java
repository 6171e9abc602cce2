// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** A class's family, also read from XD_CLASS.CLASS_TYPE (SYSTEM, SUPPLEMENTAL; anything else is CATALOG). */
public enum XDClassFamilyENC { CATALOG, SYSTEM, SUPPLEMENTAL }
