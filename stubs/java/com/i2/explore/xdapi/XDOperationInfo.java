// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** What an organizer entry runs: a search form of a class (with a pattern) or a command. */
public class XDOperationInfo {
    private final XDClass formClass;
    private final XDFormDescriptor searchForm;
    private final XDPatternDescriptor searchPattern;
    private final XDCommandInfo windowsCommand;
    private final XDCommandInfo unixCommand;

    XDOperationInfo(XDClass formClass, XDFormDescriptor searchForm, XDPatternDescriptor searchPattern, XDCommandInfo windowsCommand,
            XDCommandInfo unixCommand) {
        this.formClass = formClass;
        this.searchForm = searchForm;
        this.searchPattern = searchPattern;
        this.windowsCommand = windowsCommand;
        this.unixCommand = unixCommand;
    }

    public XDClass getFormXDClass() {
        return formClass;
    }

    public XDFormDescriptor getSearchXDFormDescriptor() {
        return searchForm;
    }

    public String getSearchFormName() {
        return searchForm == null ? null : searchForm.getName();
    }

    public XDPatternDescriptor getSearchXDPatternDescriptor() {
        return searchPattern;
    }

    public XDCommandInfo getWindowsXDCommandInfo() {
        return windowsCommand;
    }

    public XDCommandInfo getUnixXDCommandInfo() {
        return unixCommand;
    }
}
