/*
 * Drives the list pages through the host session against the sample lists and checks their output
 * with regular expressions and direct reads of the H2 catalog. Each test signs in its own session
 * first. Several pages depend on an earlier call in the same session: the group picker follows the
 * list displayed just before it. The last test adds a catalog row and always deletes it again, so
 * the other tests see the sample data unchanged.
 */
package com.i2.srm.ui.csm.lists;

import static com.i2.srm.ui.csm.lists.ListTestSupport.all;
import static com.i2.srm.ui.csm.lists.ListTestSupport.logic;
import static com.i2.srm.ui.csm.lists.ListTestSupport.pageValue;
import static com.i2.srm.ui.csm.lists.ListTestSupport.signIn;
import static com.i2.srm.ui.csm.lists.ListTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.explore.xdapi.H2Catalog;
import com.i2.srm.ui.csm.HostSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The list pages on the sample lists 1011 (admin's, 3 rows) and 1012 (buyer's, shared with Buyers, 2 rows). */
public class ListPagesTest {

	/**
	 * Captures the objectId of each Row element, so a table page reduces to its row ids in page
	 * order.
	 */
	private static final String ROW_IDS = "<Row row=\"\\d+\" objectId=\"(\\d+)\"";

	@Test
	public void listHomeIsNewestFirstAndTheManagerSortsByTheChosenColumn() throws Exception {
		HostSession s = signIn("admin");
		List<String> home = all(pageValue(logic(s, "ListManagerLogic/displayListHome"), "LIST_HOME_XML"), "showList\\('(\\d+)'\\)");
		// Two lists are needed for the ordering loop below to compare at least one pair.
		assertTrue(home.toString(), home.size() >= 2);
		// The fixed-width, zero-padded format makes plain string comparison follow time order.
		String modified = "SELECT FORMATDATETIME(DATE_MODIFIED, 'yyyy-MM-dd HH:mm:ss') FROM CSM_LIST WHERE OBJECT_ID = ?";
		// Each neighbour pair must be non-increasing (ties pass with >= 0), which means newest
		// first.
		for (int i = 1; i < home.size(); i++) {
			assertTrue(home.toString(), value(modified, home.get(i - 1)).compareTo(value(modified, home.get(i))) >= 0);
		}
		String asc = logic(s, "ListManagerLogic/displayResultTable", "SORT_COLUMN", "LIST_NAME", "SORT_ORDER", "ASC");
		List<String> ids = all(asc, "showList\\('(\\d+)'\\)");
		// The first check rules out a missing 1012 (index -1). Ascending by name puts "Assembly
		// hardware" (1012) before "Lab passives" (1011).
		assertTrue(ids.toString(), ids.indexOf("1012") >= 0 && ids.indexOf("1012") < ids.indexOf("1011"));
		// the shared list of buyer has the "o_-" box, the own list the "o_" box, and the row counts show
		assertTrue(asc, asc.contains("o_-1012") && asc.contains("o_1011") && asc.contains("<![CDATA[3]]>"));
		// The same request with order DES must reverse the pair.
		ids = all(logic(s, "ListManagerLogic/displayResultTable", "SORT_COLUMN", "LIST_NAME", "SORT_ORDER", "DES"), "showList\\('(\\d+)'\\)");
		assertTrue(ids.toString(), ids.indexOf("1011") < ids.indexOf("1012"));
	}

	@Test
	public void listPickerSelectsThePostedListAmongTheListsByName() throws Exception {
		// Posting myLists=1012 marks that list as selected in the drop-down.
		String xml = pageValue(logic(signIn("admin"), "ListDropDownLogic/display", "myLists", "1012"), "LIST_DROPDOWN_XML");
		// The entry's name carries the list type in brackets after the list name.
		assertTrue(xml, xml.contains("<Name><![CDATA[Assembly hardware [Items]]]></Name><Selected>Selected</Selected><Value><![CDATA[1012]]>"));
		List<String> values = all(xml, "<Value><!\\[CDATA\\[(\\d+)\\]\\]></Value>");
		// The values follow the names, so Assembly hardware (1012) comes before Lab passives
		// (1011).
		assertTrue(values.toString(), values.indexOf("1012") < values.indexOf("1011"));
	}

	@Test
	public void listDetailsPageSortAndSearchWithinTheList() throws Exception {
		HostSession s = signIn("admin");
		String details = "ListLogic/displayResultTable";
		// With no event, all three rows of list 1011 show in id order.
		assertEquals(Arrays.asList("1021", "1022", "1023"), all(logic(s, details, "myLists", "1011"), ROW_IDS));
		// BATCH_SIZE 2 cuts the page to the first two of the three rows.
		assertEquals(Arrays.asList("1021", "1022"), all(logic(s, details, "myLists", "1011", "EVENT_TYPE", "73", "BATCH_SIZE", "2"), ROW_IDS));
		assertEquals(Arrays.asList("1023"), all(logic(s, details, "myLists", "1011", "EVENT_TYPE", "84"), ROW_IDS));
		assertEquals(Arrays.asList("1021", "1022"), all(logic(s, details, "myLists", "1011", "EVENT_TYPE", "85"), ROW_IDS));
		// the supplier part numbers GPS-R10K-0603 and GPS-C100N-50V
		String found = logic(s, details, "myLists", "1011", "EVENT_TYPE", "68", "HDN_ADVSEARCH_PROPNAME", "SISO_PTR.CDM_SI_PTR.CDM_ITEM_ID",
			"HDN_ADVSEARCH_PROPVALUE", "GPS*");
		// The wildcard matches the two GPS part numbers only, so the third row drops out.
		assertEquals(Arrays.asList("1021", "1022"), all(found, ROW_IDS));
		// sorting keeps the search within the list: ascending quantity 100 (1022), 250 (1021)
		assertEquals(Arrays.asList("1022", "1021"),
			all(logic(s, details, "myLists", "1011", "EVENT_TYPE", "56", "COLUMN_ALIAS", "QUANTITY"), ROW_IDS));
		// the next sort has the whole list again: descending 250, 100 (20 on the next page)
		assertEquals(Arrays.asList("1021", "1022"),
			all(logic(s, details, "myLists", "1011", "EVENT_TYPE", "57", "COLUMN_ALIAS", "QUANTITY"), ROW_IDS));
	}

	@Test
	public void listDialogsShowTheSelectedListAndRefuseAnEmptySelection() throws Exception {
		HostSession s = signIn("admin");
		// The posted o_1011 box is the selection the dialog opens on, and its heading and fields
		// show that list.
		String rename = logic(s, "ListDialogLogic/displayDialog", "EVENT_TYPE", "303", "INIT", "ON", "o_1011", "o_1011");
		assertEquals("Rename list", pageValue(rename, "LIST_DIALOG_HEADING_STR"));
		assertTrue(rename, pageValue(rename, "LIST_DIALOG_BODY_XML").contains("<![CDATA[Lab passives]]>"));
		// The current name sits inside escaped markup, so its quotes appear as &quot;.
		assertTrue(rename, pageValue(rename, "LIST_DIALOG_INFOBOX_XML").contains("value=&quot;Lab passives&quot;"));
		// the pricing page's dialog with no priced rows held: the "no rows" message and a close button only
		String pricing = logic(s, "ListDialogLogic/displayDialogPricing");
		assertTrue(pricing, pageValue(pricing, "LIST_DIALOG_BODY_XML").contains("Select at least one row."));
	}

	@Test
	public void shareGroupsPickerAndListChannel() throws Exception {
		HostSession s = signIn("buyer");
		// The picker request below names no list, so it relies on this display of list 1012.
		logic(s, "ListLogic/displayResultTable", "myLists", "1012");
		String picker = logic(s, "MultipleSelectLogic/display");
		String left = pageValue(picker, "LEFTSELECT_BOX_XML");
		// Only the groups the list can be shared with are offered: Buyers, not Administrators.
		assertTrue(left, left.contains("<![CDATA[Buyers]]>") && !left.contains("Administrators"));
		assertTrue(pageValue(picker, "RIGHTSELECT_BOX_XML").contains("<Value><![CDATA[Buyers]]></Value>"));
		String channel = s.get("/component/ListChannel");
		// Takes the whole opening List tag of list 1012. get(0) throws if the channel leaves that
		// list out.
		String entry = all(channel, "(<List [^>]*listObjId=\"1012\"[^>]*>)").get(0);
		assertTrue(entry, entry.contains("name=\"Assembly hardware\"") && entry.contains("type=\"Items\"")
			&& entry.contains("modified=\"06/10/2024 11:05:00\""));
	}

	@Test
	public void aListChannelThatFailsHalfWayAnswersAnError() throws Exception {
		// a list of pwuser loaded without its created and modified dates: the channel has no date to show for it
		try (Connection c = H2Catalog.open(); PreparedStatement ps = c.prepareStatement("INSERT INTO CSM_LIST (OBJECT_ID, CLASS_ID,"
			+ " LIST_TYPE_PTR, USER_PTR, LIST_NAME, ROW_COUNT, LIST_VERSION, IS_LOCKED) VALUES (62901, 155, 1001, 66020, ?, 0, 1, FALSE)")) {
			ps.setString(1, "Undated list");
			ps.executeUpdate();
		}
		// The finally block deletes row 62901 even when the assertion fails, so the shared catalog
		// keeps only the sample lists.
		try {
			HostSession s = signIn("pwuser");
			String channel = s.get("/component/ListChannel");
			// One undated list makes the whole channel response fail with status 500.
			assertEquals(channel, 500, s.status);
		} finally {
			try (Connection c = H2Catalog.open()) {
				c.createStatement().executeUpdate("DELETE FROM CSM_LIST WHERE OBJECT_ID = 62901");
			}
		}
	}
}
