/*
 * Tests the duplicate-organization report by rebuilding its expected content from the catalog and
 * comparing it with the page. duplicateHierarchies walks every top company's hierarchy and keeps
 * those with two or more DUNS numbers. shown turns the page into the same name-to-codes form, and
 * codes are sorted on both sides so their order does not matter. The second test checks that a
 * batch size of 1 pages through whole hierarchies in name order.
 */
package com.i2.srm.ui.csm.reports;

import static com.i2.srm.ui.csm.reports.ReportPages.groups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2.explore.xdapi.H2Catalog;
import com.i2.srm.ui.csm.HostSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The duplicate-organization report (OrgReportComponent, REPORT=DUPLICATE_COMPANIES): hierarchies with two or more DUNS numbers. */
public class OrgReportTest {

	private static final String REPORT = "/component/OrgReportComponent?STATE=";

	/** Each top company (by name) whose hierarchy holds two or more DUNS numbers -> the codes of the hierarchy, sorted. */
	private static Map<String, String> duplicateHierarchies() throws Exception {
		// Maps a parent object id to its direct children; companies without a parent are the tops.
		Map<String, List<String[]>> children = new HashMap<>();
		List<String[]> tops = new ArrayList<>();
		// Ordered by name, then id, so the tops and the expected map follow name order, which the
		// paging test relies on.
		try (Connection c = H2Catalog.open();
				PreparedStatement ps = c.prepareStatement("SELECT OBJECT_ID, CDM_BELONGS_TO_PTR, CDM_NAME, CDM_ORGANIZATION_CODE,"
					+ " CDM_DUNS_NUMBER FROM CDM_ORGANIZATION ORDER BY CDM_NAME, OBJECT_ID");
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				String[] org = {rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5)};
				if (org[1] == null) {
					tops.add(org);
				} else {
					children.computeIfAbsent(org[1], k -> new ArrayList<>()).add(org);
				}
			}
		}
		Map<String, String> expected = new LinkedHashMap<>();
		for (String[] top : tops) {
			List<String[]> hierarchy = new ArrayList<>(List.<String[]>of(top));
			// The list grows while it is walked, so each child's own children are appended in turn
			// until the whole hierarchy is in it. For example, with top A, child B and grandchild
			// C, A adds B, B adds C, C adds nothing, and the loop ends at size 3.
			for (int i = 0; i < hierarchy.size(); i++) {
				hierarchy.addAll(children.getOrDefault(hierarchy.get(i)[0], List.of()));
			}
			// DUNS numbers that are blank or whitespace only do not count.
			long duns = hierarchy.stream().filter(o -> o[4] != null && !o[4].trim().isEmpty()).count();
			if (duns >= 2) {
				expected.put(top[2], codes(hierarchy.stream().map(o -> o[3]).toArray(String[]::new)));
			}
		}
		return expected;
	}

	private static String codes(String... codes) {
		// Sorts in place. Both callers pass a new array, from a split or from a stream.
		java.util.Arrays.sort(codes);
		return String.join(",", codes);
	}

	private static Map<String, String> shown(String page) {
		Map<String, String> shown = new LinkedHashMap<>();
		groups(page, "CDM_NAME", "CDM_ORGANIZATION_CODE").forEach((name, list) -> shown.put(name, codes(list.split(","))));
		return shown;
	}

	@Test
	public void hierarchiesWithTwoOrMoreDunsNumbersAreReportedWithAllTheirCompanies() throws Exception {
		HostSession s = new HostSession();
		s.login();
		Map<String, String> expected = duplicateHierarchies();
		// These fixed expectations confirm the walk itself, so an empty result on both sides
		// cannot pass as equal.
		assertEquals("ACME,ACME-2", expected.get("Acme Corporation"));
		assertEquals("GPS,GPS-INC", expected.get("Global Parts Supply"));
		// c1 and c2 are separate state ids, so the two tests' report instances do not share
		// paging.
		String page = s.get(REPORT + "c1&EVENT=init&REPORT=DUPLICATE_COMPANIES");
		assertEquals(page, 200, s.status);
		assertEquals(expected, shown(page));
		// Ohmtek's hierarchy has two companies but one DUNS number only (its branch OHMTEK-AP has none)
		assertFalse(page, page.contains("OHMTEK"));
	}

	@Test
	public void pagesCountHierarchiesNotCompanies() throws Exception {
		HostSession s = new HostSession();
		s.login();
		List<String> names = new ArrayList<>(duplicateHierarchies().keySet());
		s.get(REPORT + "c2&EVENT=init&REPORT=DUPLICATE_COMPANIES");
		String page = s.get(REPORT + "c2&EVENT=changebatchsize&BATCH_SIZE=1");
		// With one hierarchy per page, the first page holds only the first name, even though that
		// hierarchy spans several companies.
		assertEquals(List.of(names.get(0)), new ArrayList<>(shown(page).keySet()));
		page = s.get(REPORT + "c2&EVENT=next");
		assertEquals(List.of(names.get(1)), new ArrayList<>(shown(page).keySet()));
		assertTrue(page, page.contains("<HasPrevious opt=\"true\">"));
	}
}
