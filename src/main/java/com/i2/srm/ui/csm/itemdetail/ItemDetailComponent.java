/*
 * Item-detail page component that chooses an ItemDetailFactory for the request on each invoke,
 * then hands event handling, configuration and XML output to it.
 */
package com.i2.srm.ui.csm.itemdetail;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class ItemDetailComponent extends DefaultExcaliburComponent {
	/**
	 * Null until invoke chooses a factory, so the delegating getters need invoke to have run
	 * first.
	 */
	private ItemDetailFactory factory;
	public ExcaliburEventHandler getEventHandler() {
		return factory.getEventHandler();
	}
	public ExcaliburConfigData getConfigDataSource() {
		return factory.getConfigData();
	}
	/**
	 * Only the config, model and instance id are passed on; the XML data and request arguments are
	 * not used here.
	 */
	public ExcaliburXMLData getXMLDataSource(XMLData p_xmlData, ExcaliburConfigData _ac,
 ExcaliburComponentModel _m, String _sInstanceId, PageRequest _pr) throws ExcaliburException {
		return factory.getXMLDataSource(_ac, _m, _sInstanceId);
	}
	public ExcaliburComponentModel createModel(XDConnection xdConnection, String _state, String _page) throws ExcaliburException {
		return null;
	}
	public void invoke(PageRequest request) throws ExcaliburException {
		try {
			// When the user is not logged in, it returns without choosing a factory or running the
			// base invoke.
			if (!UIHelper.checkLoggedIn(request))
				return;
			factory = AbstractItemDetailFatory.getItemDetailFactory(this, request);
		} catch (Exception e) {
			// On any failure the factory is cleared and the error is rethrown wrapped.
			factory = null;
			throw new ExcaliburException(e);
		}
		super.invoke(request);
	}
	public ItemDetailFactory getFactory() {
		return factory;
	}
}
