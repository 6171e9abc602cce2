/*
 * Immutable holder for one application's CIS host, broker and topic, built by CISUtility from the
 * application file and read only through its getters.
 */
package com.i2.srm.ui.csm.module.integration;

public class CISAdapterInfo {
	private String cisHost = null;
	private String cisBroker = null;
	private String cisTopic = null;

	public CISAdapterInfo(String cisHost, String cisBroker, String cisTopic) {
		this.cisHost = cisHost;
		this.cisBroker = cisBroker;
		this.cisTopic = cisTopic;
	}

	public String getCisHost() {
		return this.cisHost;
	}

	public String getCisBroker() {
		return this.cisBroker;
	}

	public String getCisTopic() {
		return this.cisTopic;
	}
}
