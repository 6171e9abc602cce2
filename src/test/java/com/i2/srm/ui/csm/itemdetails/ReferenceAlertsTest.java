/*
 * Checks the Alerts tab of a reference part through a signed-in HostSession, by row count and by
 * the change notice numbers shown. Every alert lookup loads the part, clicks the tab and loads the
 * alert component, all under one state. Part 61012 serves as a part with no alerts.
 */
package com.i2.srm.ui.csm.itemdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import org.junit.Test;

/** The Alerts tab of a reference part: change notices point at the part, failure reports match its part number. */
public class ReferenceAlertsTest {

	private static final String PART = "/component/ItemDetailComponent?BASE_CLASS=Commercial%20Part";

	/**
	 * Loads the part to get a fresh component state, then sends the tab click and the alert
	 * component load under that same state. A null type leaves the alert-type parameter out of
	 * both requests, so the component shows its default alerts.
	 */
	private static String alerts(HostSession s, String objId, String type) throws Exception {
		String state = ItemDetailsPages.state(s.get(PART + "&EVENT=load&OBJ_ID=" + objId), "ItemDetailComponent");
		String param = type == null ? "" : "&AlertComponentHAlertType_ALERT_TYPE=" + type;
		s.get(PART + "&EVENT=tabClicked&TAB_NAME=Alerts" + param + "&STATE=" + state);
		return s.get(PART + "&EVENT=load&invokedComponent=AlertComponentH" + param + "&STATE=" + state);
	}

	@Test
	public void changeAndFailureAlertsOfThePartOnly() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String page = alerts(s, "61011", null);
		assertTrue(page, page.contains("<AlertType>change</AlertType>"));
		assertTrue(page, page.contains(">PCN-2024-017<") && page.contains(">PCN-2024-031<"));
		// Splitting on "<Row " gives one more piece than there are rows: two rows give three
		// pieces, so length minus one is 2.
		assertEquals(2, page.split("<Row ").length - 1);
		page = alerts(s, "61011", "failure");
		assertTrue(page, page.contains("<Row obj_id=\"69023\" row_id=\"0\">"));
		assertEquals(1, page.split("<Row ").length - 1);
		// the other part has neither
		assertEquals(0, alerts(s, "61012", null).split("<Row ").length - 1);
		assertEquals(0, alerts(s, "61012", "failure").split("<Row ").length - 1);
	}
}
