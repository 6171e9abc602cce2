/*
 * Wraps XDApi or general exceptions into a JasperException whose message carries the cause's text,
 * printing the cause's stack trace to standard output and standard error.
 */
package com.i2.srm.ui.csm.common;

import com.i2.explore.jasper.api.JasperException;
import com.i2.explore.xdapi.XDException;

public class DiscoveryException extends JasperException {
	
	public DiscoveryException(String msg) {
		super(msg);
	}
	
	public DiscoveryException(XDException ex) {
		super("ERROR in XDApi:"+ex.toString());
		ex.printStackTrace(System.out);
		ex.printStackTrace();
	}
	public DiscoveryException(Exception ex) {
		super("Exception:"+ex.toString());
		ex.printStackTrace(System.out);
		ex.printStackTrace();
	}
}
