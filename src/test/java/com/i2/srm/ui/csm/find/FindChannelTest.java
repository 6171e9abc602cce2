/*
 * Walks the home page find channel in one session, so each event acts on the selection left by the
 * one before. The walk covers the keyword view, the advanced form, a change of search form and the
 * way back. Selected configObjID values are read with the shared all() helper.
 */
package com.i2.srm.ui.csm.find;

import static com.i2.srm.ui.csm.find.CategoryBrowserTest.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import java.util.Arrays;

import org.junit.Test;

/** The find channel of the home page: keyword search, the advanced form and the search-for list. */
public class FindChannelTest {

	static final String CHANNEL = "/component/FindChannelHandler?EVENT=";

	@Test
	public void channelSwitchesBetweenKeywordAndAdvancedSearchAndKeepsTheContentType() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String page = s.get(CHANNEL + "Load");
		assertTrue(page, page.contains("<SmartSearch "));
		// The keyword view lists five forms and selects 3001 at first.
		assertEquals(page, Arrays.asList("3001", "3002", "3003", "3005", "3006"), all(page, "configObjID=\"(\\d+)\""));
		assertEquals(page, Arrays.asList("3001"), all(page, "selected=\"yes\" configObjID=\"(\\d+)\""));

		page = s.get(CHANNEL + "ADVANCED_OPEN&ADV_CLICK=OPEN");
		assertTrue(page, page.contains("<AdvancedSearch "));
		assertTrue(page, page.contains("searchField=\"s_CDM_SPEC_NAME\""));
		// 3008 is not among the keyword forms listed above, yet it can be chosen while the
		// advanced form is open.
		page = s.get(CHANNEL + "SearchForChange&SEARCH_FORM_OBJID=3008");
		assertEquals(page, Arrays.asList("3008"), all(page, "selected=\"yes\" configObjID=\"(\\d+)\""));
		// closing goes back to the keyword config of the same content type (supplier items)
		page = s.get(CHANNEL + "ADVANCED_CLOSE&ADV_CLICK=CLOSE");
		assertTrue(page, page.contains("<SmartSearch "));
		assertEquals(page, Arrays.asList("3002"), all(page, "selected=\"yes\" configObjID=\"(\\d+)\""));
		// a search-for id that names no configuration selects nothing
		page = s.get(CHANNEL + "SearchForChange&SEARCH_FORM_OBJID=99999");
		assertEquals(page, Arrays.asList(), all(page, "selected=\"yes\" configObjID=\"(\\d+)\""));
	}
}
