// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** A catalog connection entry: its label (the db label); every label XD_CONFIG lists opens the one in-process catalog, so no server address is kept. */
public class XDConfigEntry {
    private final String label;

    public XDConfigEntry(String label, String serverUrl) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setImageServerUrl(String url) {
    }

    public void setJ2EEServer(String server) {
    }
}
