/*
 * Runs named grouped reports through ReportsComponent and compares each page with the same
 * grouping computed by SQL on the sample catalog. ReportPages.grouped builds the expected groups
 * from a query, and ReportPages.groups reads groups off a page by a name column and a value
 * column. Every test logs in a fresh HostSession. The STATE value (m1, p1, q1…) keys a report
 * within the session: only the init event names the report, and later events with the same STATE
 * reuse it.
 */
package com.i2.srm.ui.csm.reports;

import static com.i2.srm.ui.csm.reports.ReportPages.grouped;
import static com.i2.srm.ui.csm.reports.ReportPages.groups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The configured grouped reports (ReportsComponent, REPORT=<name>) on the sample catalog's duplicates. */
public class ReportsTest {

	/**
	 * Each request appends a state key and an event.
	 */
	private static final String REPORTS = "/component/ReportsComponent?STATE=";
	/**
	 * The report's key for the manufacturer name column. Both the expected comparison and shown()
	 * group by it.
	 */
	private static final String MFR_NAME = "CDM_MI_PTR.CDM_MI_TO_MFR_ORG:CDM_MI_PTR.CDM_MANUFACTURER_PTR.CDM_NAME";

	/** Each manufacturer with an item that two or more internal items link to, with all its links (by name, then link). */
	private static final String MFR_DUPLICATES = "SELECT O.CDM_NAME, E.CDM_EI_PTR FROM CDM_EI_TO_MI E"
		+ " JOIN CDM_MI_TO_MFR_ORG M ON M.CDM_MI_PTR = E.CDM_MI_PTR JOIN CDM_ORGANIZATION O ON O.OBJECT_ID = M.CDM_MANUFACTURER_PTR"
		+ " WHERE M.CDM_MANUFACTURER_PTR IN (SELECT M2.CDM_MANUFACTURER_PTR FROM CDM_EI_TO_MI E2 JOIN CDM_MI_TO_MFR_ORG M2"
		+ " ON M2.CDM_MI_PTR = E2.CDM_MI_PTR GROUP BY M2.CDM_MANUFACTURER_PTR, E2.CDM_MI_PTR HAVING COUNT(*) > 1)"
		+ " ORDER BY O.CDM_NAME, E.OBJECT_ID";

	/** Each buying company with a manufacturer item that two or more of its items link to, with all its items. */
	private static final String ORG_DUPLICATES = "SELECT O.CDM_NAME, I.CDM_ITEM_PTR FROM CDM_ITEM_TO_CONS_ORG I"
		+ " JOIN CDM_ORGANIZATION O ON O.OBJECT_ID = I.CDM_CONSUMER_PTR LEFT JOIN CDM_EI_TO_MI E ON E.CDM_EI_PTR = I.CDM_ITEM_PTR"
		+ " WHERE I.CDM_CONSUMER_PTR IN (SELECT I2.CDM_CONSUMER_PTR FROM CDM_ITEM_TO_CONS_ORG I2 JOIN CDM_EI_TO_MI E2"
		+ " ON E2.CDM_EI_PTR = I2.CDM_ITEM_PTR GROUP BY I2.CDM_CONSUMER_PTR, E2.CDM_MI_PTR HAVING COUNT(*) > 1)"
		+ " ORDER BY O.CDM_NAME, I.OBJECT_ID";

	@Test
	public void duplicateItemsByManufacturerGroupTheLinksOfEachManufacturerWithADuplicate() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// The outer query keeps every link of a manufacturer that has at least one duplicated
		// item, not only the duplicated links.
		Map<String, String> expected = grouped(MFR_DUPLICATES);
		// Ohmtek's RC0603FR-0710K (401) and FastenRight's HB-M6-20-ZN (407) stand for two internal items each
		assertTrue(expected.toString(), expected.containsKey("Ohmtek Electronics") && expected.containsKey("FastenRight Industries"));
		// The init event names the report that the STATE m1 will hold.
		String page = s.get(REPORTS + "m1&EVENT=init&REPORT=DUPLICATE_ITEMS_BY_MFR");
		assertEquals(page, 200, s.status);
		// Map equality ignores entry order, so this compares group membership only.
		assertEquals(expected, groups(page, MFR_NAME, "CDM_EI_PTR"));
	}

	@Test
	public void duplicateItemsByOrganizationGroupTheItemsOfEachCompanyWithADuplicate() throws Exception {
		HostSession s = new HostSession();
		s.login();
		Map<String, String> expected = grouped(ORG_DUPLICATES);
		// The two differently named companies are expected as separate groups.
		assertTrue(expected.toString(), expected.containsKey("Acme Corp.") && expected.containsKey("Acme Corporation"));
		String page = s.get(REPORTS + "o1&EVENT=init&REPORT=DUPLICATE_ITEMS_BY_ORG");
		// This report groups by the consumer company name and lists CDM_ITEM_PTR values.
		assertEquals(expected, groups(page, "CDM_CONSUMER_PTR.CDM_NAME", "CDM_ITEM_PTR"));
	}

	@Test
	public void pagingMovesGroupByGroupUnderTheReportKeptInTheSession() throws Exception {
		HostSession s = new HostSession();
		s.login();
		List<String> names = new ArrayList<>(grouped(MFR_DUPLICATES).keySet());
		// The number of groups, which is also the number of pages at one group per page.
		int last = names.size();
		s.get(REPORTS + "p1&EVENT=init&REPORT=DUPLICATE_ITEMS_BY_MFR");
		// the later events name no report: they read it from the session
		String page = s.get(REPORTS + "p1&EVENT=changebatchsize&BATCH_SIZE=1");
		// With a batch size of 1, the first page holds only the first group.
		assertEquals(List.of(names.get(0)), shown(page));
		assertTrue(page, page.contains("<HasNext opt=\"true\">") && page.contains("<HasPrevious opt=\"false\">"));
		assertEquals(List.of(names.get(1)), shown(s.get(REPORTS + "p1&EVENT=next")));
		assertEquals(List.of(names.get(0)), shown(s.get(REPORTS + "p1&EVENT=previous")));
		// A page past the end lands on the last page. With 2 groups, page 7 shows names.get(1).
		page = s.get(REPORTS + "p1&EVENT=jumptopage&DESTINATION_PAGE_NUMBER=" + (last + 5));
		assertEquals(List.of(names.get(last - 1)), shown(page));
		assertTrue(page, page.contains("<HasNext opt=\"false\">") && page.contains("<HasPrevious opt=\"true\">"));
		// The count event leaves the current page in place.
		assertEquals(List.of(names.get(last - 1)), shown(s.get(REPORTS + "p1&EVENT=count")));
		// A new batch size goes back to the start: two groups from the first.
		assertEquals(names.subList(0, 2), shown(s.get(REPORTS + "p1&EVENT=changebatchsize&BATCH_SIZE=2")));
	}

	@Test
	public void aReportNeedsItsNameAndItsSettings() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// With no REPORT parameter, init fails with status 500.
		String page = s.get(REPORTS + "e1&EVENT=init");
		assertEquals(500, s.status);
		assertTrue(page, page.contains("parameter 'REPORT' not found in request."));
		// An unknown name fails because its NO_SUCH_REPORT_classDBName setting is looked up and
		// not found.
		page = s.get(REPORTS + "e2&EVENT=init&REPORT=NO_SUCH_REPORT");
		assertEquals(500, s.status);
		assertTrue(page, page.contains("Configuration Data Not Found in ExcaliburComponent.properties for 'NO_SUCH_REPORT_classDBName'"));
	}

	@Test
	public void aSearchValueTheReportCannotReadIsAnError() throws Exception {
		HostSession s = new HostSession();
		s.login();
		s.get(REPORTS + "q1&EVENT=init&REPORT=DUPLICATE_ITEMS_BY_MFR");
		// a pointer column searched with text: the main query fails, and the page says so
		String page = s.get(REPORTS + "q1&EVENT=search&s_CDM_EI_PTR=abc");
		assertEquals(page, 500, s.status);
		assertTrue(page, page.contains("The value abc is not a valid number"));
	}

	@Test
	public void aSearchThatMatchesNothingShowsNoRows() throws Exception {
		HostSession s = new HostSession();
		s.login();
		s.get(REPORTS + "q1&EVENT=init&REPORT=DUPLICATE_ITEMS_BY_MFR");
		// A valid number that matches no link gives status 200 and an empty page.
		String page = s.get(REPORTS + "q1&EVENT=search&s_CDM_EI_PTR=999999");
		assertEquals(page, 200, s.status);
		assertTrue(page, shown(page).isEmpty());
	}

	/**
	 * Reduces a manufacturer report page to its group names, in the key order that groups()
	 * returns.
	 */
	private static List<String> shown(String page) {
		return new ArrayList<>(groups(page, MFR_NAME, "CDM_EI_PTR").keySet());
	}
}
