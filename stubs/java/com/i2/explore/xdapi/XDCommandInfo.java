// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** A command line an organizer entry runs. */
public class XDCommandInfo {
    private final String commandLine;

    XDCommandInfo(String commandLine) {
        this.commandLine = commandLine;
    }

    public String getCommandLine() {
        return commandLine;
    }
}
