/*
 * Runs a tab's logic and renders its XML, choosing the behaviour once, at construction, from the
 * interfaces the tab implements. Component tabs receive their parameters and then have their
 * component invoked inside a tag named after it. Generic tabs handle both steps themselves.
 */
package com.i2.srm.ui.csm.itemdetail;

import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class TabHandler {
	private Logic logic;
	public TabHandler(Tab tabInstance) {
		init(tabInstance);
	}
	public void execute(PageRequest request, ItemDetailModel model) {
		logic.run(request, model);
	}
	public void getXML(PageRequest request) {
		logic.generatXML(request);
	}
	/**
	 * Called from the Tab constructor, yet instanceof still sees the subclass; a tab implementing
	 * both interfaces gets the GenericTab logic, since that is assigned last.
	 */
	private void init(final Tab tabIns) {
		boolean compTab = tabIns instanceof ComponentTab;
		boolean genTab = tabIns instanceof GenericTab;
		if (compTab) {
			logic = new Logic() {
				ComponentTab cTab = (ComponentTab) tabIns;
				public void run(PageRequest request, ItemDetailModel model) {
					// Puts the model's state on the servlet request as STATE before the tab sets
					// the component's parameters.
					request.getServletRequest().setAttribute("STATE", model.getState());
					cTab.initParametersForComponent(request, model);
				}
				public void generatXML(PageRequest request) {
					try {
						XMLData data = request.getXMLData();
						DefaultExcaliburComponent component = (DefaultExcaliburComponent) cTab.getComponetInstance();
						String componentName = component.getComponentName();
						data.addStartTag(componentName);
						try {
							component.invoke(request);
						} finally {
							data.addEndTag(componentName);
						}
					} catch (ExcaliburException e) {
					}
				}
			};
		}
		if (genTab) {
			logic = new Logic() {
				GenericTab gTab = (GenericTab) tabIns;
				public void run(PageRequest request, ItemDetailModel model) {
					gTab.processTabLogic(request, model);
				}
				public void generatXML(PageRequest request) {
					gTab.getTabXML(request.getXMLData());
				}
			};
		}
	}

	private interface Logic {
		public void run(PageRequest request, ItemDetailModel model);
		public void generatXML(PageRequest request);
	}
}
