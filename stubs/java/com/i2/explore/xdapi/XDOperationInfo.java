// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** What an organizer entry runs: a search form of a class (with a pattern) or a command. The catalog keeps none (see XDOrganizerItem). */
public abstract class XDOperationInfo {
    public abstract XDClass getFormXDClass();

    public abstract XDFormDescriptor getSearchXDFormDescriptor();

    public abstract String getSearchFormName();

    public abstract XDPatternDescriptor getSearchXDPatternDescriptor();

    public abstract XDCommandInfo getWindowsXDCommandInfo();

    public abstract XDCommandInfo getUnixXDCommandInfo();
}
