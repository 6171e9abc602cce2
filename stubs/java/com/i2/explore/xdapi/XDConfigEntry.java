// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** A catalog connection entry: its label (the db label) and the server addresses given; every label opens the one in-process catalog. */
public class XDConfigEntry {
    private final String label;
    private final String serverUrl;
    private String imageServerUrl;
    private String j2eeServer;

    public XDConfigEntry(String label, String serverUrl) {
        this.label = label;
        this.serverUrl = serverUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setImageServerUrl(String url) {
        imageServerUrl = url;
    }

    public void setJ2EEServer(String server) {
        j2eeServer = server;
    }
}
