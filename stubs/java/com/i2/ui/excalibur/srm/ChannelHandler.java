// Stands in for the UI component framework's navigation channel (writes one channel of the navigation bar).
package com.i2.ui.excalibur.srm;

import com.i2.webdriver.rwadmin.pages.PageRequest;

public abstract class ChannelHandler {
	private NavigationPadData _channelData;

	/** The navigation entry this channel fills. */
	public NavigationPadData getChannelData() {
		return _channelData;
	}

	public void setChannelData(NavigationPadData channelData) {
		_channelData = channelData;
	}

	/** Writes the channel into the page XML. */
	public abstract void invoke(PageRequest request) throws ChannelException;
}
