// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

public enum XDEditFailureModeENC { CONTINUE }
