// Stands in for the remote-search client's attachment: an attachment found in a remote catalog, read like a local one.
package com.i2.srm.api.remotesearch.client;

public interface RXAttachment {
}
