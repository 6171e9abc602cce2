/*
 * Saves a batch size of 2 and a lists count of 3 in the visitor's profile, checks that both are
 * shown and that the batch size pages the sample saved search's results, then checks that a zero
 * batch size is ignored. The finally block sets 20 and 5 again, so the profile is restored even
 * when an assertion fails.
 */
package com.i2.srm.ui.csm.helpers;

import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import org.junit.Test;

/** Personalisation (PersonalizeLogic) of the sample user visitor, whose profile nobody else changes. */
public class PersonalizeTest {

	private static final String LOGIC = "/logic/module.personalize.PersonalizeLogic/";

	@Test
	public void savedBatchSizeIsShownAndPagesTheResults() throws Exception {
		HostSession s = new HostSession();
		s.get("/login?user=visitor&password=visitor&dblabel=CATALOG");
		try {
			// Both values are saved in one request.
			s.get(LOGIC + "saveProfileChanges?RESBATSIZE=2&LISTSCOUNT=3");
			String shown = s.get(LOGIC + "displayPersonalize?SAVE=Y");
			assertTrue(shown, shown.contains("<value name=\"RESBATSIZE\">2</value>"));
			assertTrue(shown, shown.contains("<value name=\"LISTSCOUNT\">3</value>"));
			// the sample saved search finds 3 resistors: a page of 2 of them
			String results = s.get("/component/CSMExResultsComponent?EVENT=SAVE_PATTERN_LOAD&PATTERN_NAME=1131");
			// Three rows in batches of 2 make 2 pages; the -1 split counts exactly the 2 Row tags
			// of the first page.
			assertTrue(results, results.contains("count=\"3\" batchsize=\"2\" currentpage=\"1\" pagecount=\"2\"")
				&& results.split("<Row ", -1).length - 1 == 2);
			// and the next page holds the third one
			String state = HostSession.attr(results, "RelatedInfo root=\"true\"[^>]*state");
			// The next event uses the state id of these results and reaches page 2, with the third
			// resistor.
			results = s.get("/component/CSMExResultsComponent?EVENT=next&STATE=" + state);
			assertTrue(results, results.contains("currentpage=\"2\"") && results.contains("RC1206FR-07100R"));

			// a batch size of 0 keeps the saved one
			s.get(LOGIC + "saveProfileChanges?RESBATSIZE=0");
			shown = s.get(LOGIC + "displayPersonalize?SAVE=Y");
			assertTrue(shown, shown.contains("<value name=\"RESBATSIZE\">2</value>"));
		} finally {
			// Restores the profile values whatever the test's outcome.
			s.get(LOGIC + "saveProfileChanges?RESBATSIZE=20&LISTSCOUNT=5");
		}
	}
}
