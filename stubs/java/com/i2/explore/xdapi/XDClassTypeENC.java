// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/**
 * XD_CLASS.CLASS_TYPE (null means DATA): a FOLDER only groups classes; SYSTEM and SUPPLEMENTAL give the family; the items
 * of a UOM class are units of measure (their key property value is the unit).
 */
public enum XDClassTypeENC { DATA, FOLDER, SYSTEM, SUPPLEMENTAL, UOM }
