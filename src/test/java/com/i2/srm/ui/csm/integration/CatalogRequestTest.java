/*
 * Sends dXML catalog requests to the host's /integration entry and then follows the same
 * HostSession through the integration start page, navigation, list submission and SubmitLogic
 * pages. The post helpers wrap a body in the request envelope, prepend an inline DTD built from
 * the element and attribute names that request uses, URL-encode the result and send it as the xml
 * parameter; tests then check the answer text and session.status. A test that goes on after a post
 * keeps that session, since the start page, the temporary list and the pending request live in it.
 * A check that needs a fresh state uses a new HostSession.
 */
package com.i2.srm.ui.csm.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Inbound catalog requests of the application that the sample setup row enables (Procurement / PROC1),
 * posted to the host's start, then the integration pages of the same session.
 */
public class CatalogRequestTest {

	/** Posts a dXML catalog request of the application, as validated messages come: with a DTD. */
	public static String post(HostSession session, String app, String operation, String securityId, String body) throws Exception {
		// Delegates with the user "admin", so these requests sign in as admin/admin.
		return post(session, "admin", app, operation, securityId, body);
	}

	/** The same, for a sample user whose password is its name. */
	static String post(HostSession session, String user, String app, String operation, String securityId, String body) throws Exception {
		// The user name is sent as both Username and Password. The body is inserted as raw markup,
		// so it must already be well-formed and escaped XML.
		String xml = "<dXML><Header><From><ApplicationID>" + app + "</ApplicationID></From><SecurityID>" + securityId
			+ "</SecurityID></Header><CatalogRequest operation=\"" + operation + "\"><Connection><Username>" + user + "</Username>"
			+ "<Password>" + user + "</Password></Connection>" + body + "</CatalogRequest></dXML>";
		// Each element is declared ANY, so a validating parser accepts whatever nesting the body
		// uses.
		StringBuilder dtd = new StringBuilder();
		// The pattern skips closing tags, "<?" and "<!", because '/', '?' and '!' are not word
		// characters. The TreeSet drops repeats, so three Item tags give a single Item
		// declaration.
		for (String element : new TreeSet<>(matches("<(\\w+)", xml))) {
			dtd.append("<!ELEMENT ").append(element).append(" ANY>");
		}
		// Only the first attribute of a start tag is caught (name, one space, attribute=). An
		// attribute seen on several tags is declared again each time, which XML permits: the first
		// declaration binds.
		Matcher attr = Pattern.compile("<(\\w+) (\\w+)=").matcher(xml);
		while (attr.find()) {
			dtd.append("<!ATTLIST ").append(attr.group(1)).append(' ').append(attr.group(2)).append(" CDATA #IMPLIED>");
		}
		// Prepended only once the DTD is complete, because the XML declaration and the DOCTYPE
		// must precede the root element.
		xml = "<?xml version=\"1.0\"?><!DOCTYPE dXML [" + dtd + "]>" + xml;
		// The application id goes both into the query and into the envelope's ApplicationID, so
		// the two always agree.
		return session.get("/integration?dblabel=CATALOG&APPLICATION_NAME=Procurement&APPLICATION_ID=" + app + "&xml="
			+ URLEncoder.encode(xml, StandardCharsets.UTF_8));
	}

	/**
	 * Collects group 1 of every match in page order, keeping duplicates. The result is empty when
	 * nothing matches.
	 */
	private static java.util.List<String> matches(String regex, String text) {
		java.util.List<String> found = new java.util.ArrayList<>();
		Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find()) {
			found.add(m.group(1));
		}
		return found;
	}

	/**
	 * Asks for a start page browsing the Fasteners class, with a return address. Several tests
	 * share this body.
	 */
	static final String BROWSE = "<StartPage><CategoryBrowser><CategoryName>Fasteners</CategoryName></CategoryBrowser></StartPage>"
		+ "<ReturnURL><URL>http://127.0.0.1/back</URL></ReturnURL>";

	@Test
	public void createAnswersTheStartPageAndAWrongSecurityIdIsRefused() throws Exception {
		HostSession session = new HostSession();
		// "proc1-secret" is the security id these tests expect PROC1 to accept.
		String answer = post(session, "PROC1", "CREATE", "proc1-secret", BROWSE);
		assertEquals(answer, 200, session.status);
		assertTrue(answer, answer.contains("<StatusCode>200</StatusCode>"));
		// The links come back XML-escaped inside the answer, hence &amp; between the parameters.
		assertTrue(answer, answer.contains("page=Integration&amp;USER=admin"));
		assertTrue(answer, answer.contains("PAGE=CLASS_BROWSE_TEMPLATE&amp;INTEGRATION=YES&amp;BROWSE_CLASS=Fasteners"));

		// Uses a new session so that nothing signed in by the first request carries over to the
		// refused one.
		answer = post(new HostSession(), "PROC1", "CREATE", "not-the-secret", BROWSE);
		assertTrue(answer, answer.contains("<StatusCode>500</StatusCode><StatusMessage>Invalid security id</StatusMessage>"));
		assertTrue(answer, answer.contains("<CatalogStartPage><URL/></CatalogStartPage>"));
	}

	@Test
	public void onlyAUserOfAGroupTheApplicationIsEnabledForIsSignedIn() throws Exception {
		// the sample setup group map enables PROC1 for Administrators (admin), not for Buyers (buyer)
		HostSession admin = new HostSession();
		// Same request as admin and as buyer: only the group the application is enabled for
		// decides the outcome.
		String answer = post(admin, "admin", "PROC1", "CREATE", "proc1-secret", BROWSE);
		assertEquals(answer, 200, admin.status);
		assertTrue(answer, answer.contains("<StatusCode>200</StatusCode>"));
		HostSession buyer = new HostSession();
		answer = post(buyer, "buyer", "PROC1", "CREATE", "proc1-secret", BROWSE);
		// A refused user gets HTTP 403 and exactly this error element, not a dXML answer.
		assertEquals(answer, 403, buyer.status);
		assertEquals("<error>VALID_INTEGRATION_USER=false</error>", answer);
		// the refused user keeps no session for the integration pages
		assertFalse(buyer.get("/component/IntegrationInit").contains("INT_URL"));
	}

	@Test
	public void aListChosenOnTheListManagerIsSubmittedWithItsCheckedRows() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// the list manager's box of admin's list 'Lab passives' (o_1011) goes with the boxes of its rows 0 and 2
		s.get("/logic/module.misc.SubmitListLogic/showListDetail?o_1011=on&CURRENT_SCREEN=4");
		// Row boxes are named o_<row>_<objectId>. Rows 0 (1021) and 2 (1023) are checked and row 1
		// is left out, so only those two are expected back, in that order.
		String page = s.get("/logic/module.misc.SubmitListLogic/displayResultTable?o_1011=on&o_0_1021=on&o_2_1023=on"
			+ "&EVENT_TYPE=325&CURRENT_SCREEN=4&APPLICATION_NAME=Procurement&APPLICATION_ID=PROC1");
		assertEquals(page, 200, s.status);
		assertEquals(java.util.Arrays.asList("1021", "1023"), matches("<Row row=\"\\d+\" objectId=\"(\\d+)\"", page));
		assertTrue(page, page.contains("Submit to Procurement"));
	}

	@Test
	public void searchAnswersTheFoundItemsAndValidateChecksEachItem() throws Exception {
		String answer = post(new HostSession(), "PROC1", "SEARCH", "proc1-secret", "<Search><CategoryName>Catalog</CategoryName>"
			+ "<ConfigurationName>Manufacturer Items</ConfigurationName><MaxItemsCount>5</MaxItemsCount></Search>");
		assertTrue(answer, answer.contains("<StatusCode>200</StatusCode>"));
		// the sample catalog's first manufacturer parts (links 451, 452 of Ohmtek's resistors)
		assertTrue(answer, answer.contains("<ManufacturerPartObjectID>451</ManufacturerPartObjectID>"));
		// The answer carries attribute values typed by datatype, here the part number as STRING.
		assertTrue(answer, answer.contains("<Value datatype=\"STRING\">RC0805JR-074K7</Value>"));
		assertFalse(answer, answer.contains("<CatalogStartPage><URL>"));

		// PROC2 translates its tags (sample translations): two known parts with their list prices, one unknown part
		answer = post(new HostSession(), "PROC2", "VALIDATE", "proc2-secret", "<Items><PassValidPrices>YES</PassValidPrices>"
			+ part("RC0603FR-0710K", "451") + part("HB-M6-20-ZN", "457") + part("NO-SUCH", "99999") + "</Items>");
		// Splitting on "<Item>" gives the text before the first item plus one piece per item.
		// Three items therefore give length 4, and items[1..3] follow the request's order.
		String[] items = answer.split("<Item>");
		assertEquals(answer, 4, items.length);
		// Both known parts answer 403 together with their price data; the first one carries its
		// list price 0.12.
		assertTrue(items[1], items[1].contains("<StatusCode>403</StatusCode>") && items[1].contains("<UnitPrice currency=\"\">0.12</UnitPrice>"));
		assertTrue(items[2], items[2].contains("<StatusCode>403</StatusCode>") && items[2].contains("<PriceTypeObjectID>907</PriceTypeObjectID>"));
		// The part that isn't in the catalog answers 402 with its own message.
		assertTrue(items[3], items[3].contains("<StatusCode>402</StatusCode><StatusMessage>Invalid supplier part</StatusMessage>"));
	}

	@Test
	public void searchWithoutAConfigurationNameUsesTheAdvancedSearchForm() throws Exception {
		String answer = post(new HostSession(), "PROC1", "SEARCH", "proc1-secret", "<Search><CategoryName>Catalog</CategoryName>"
			+ "<MaxItemsCount>5</MaxItemsCount></Search>");
		assertTrue(answer, answer.contains("<StatusCode>200</StatusCode>"));
		assertTrue(answer, answer.contains("<ManufacturerPartObjectID>451</ManufacturerPartObjectID>"));
	}

	@Test
	public void validateByPartNumberAloneChecksEachItemByItsOwnNumber() throws Exception {
		String answer = post(new HostSession(), "PROC2", "VALIDATE", "proc2-secret", "<Items>" + part("NO-SUCH", "")
			+ part("RC0603FR-0710K", "") + part("NO-SUCH", "") + "</Items>");
		// With empty links each item is judged by its number alone. The unknown number before and
		// after a known part gives 402, 403, 402, so no item's status leaks into the next.
		assertEquals(answer, java.util.Arrays.asList("402", "403", "402"), matches("<ItemStatus><StatusCode>(\\d+)<", answer));
	}

	@Test
	public void createWithAnExecutedSearchStartsOnItsResults() throws Exception {
		HostSession s = new HostSession();
		// execute="YES" makes the request start on the results of this search; "HB*" matches part
		// numbers starting with HB.
		post(s, "PROC1", "CREATE", "proc1-secret", "<StartPage><CategoryBrowser><CategoryName>Catalog</CategoryName><SearchCriteria"
			+ " execute=\"YES\"><Attribute name=\"Mfr Part Number\"><Value>HB*</Value></Attribute></SearchCriteria></CategoryBrowser></StartPage>");
		// The start page the request set up is the results page's load event.
		assertTrue(s.get("/component/IntegrationInit").contains("page=CSMExResultsPage&amp;EVENT=load"));
		// obj_id values are compared as sets, so order and repeats on the page don't matter. Only
		// catalog row 307 may appear.
		String page = s.get("/component/CSMExResultsComponent?page=CSMExResultsPage&EVENT=load&invokedBy=Integ&CURRENT_SCREEN=1");
		// the one part numbered HB... (catalog row 307)
		assertEquals(page, new TreeSet<>(java.util.Arrays.asList("307")), new TreeSet<>(matches("obj_id=\"(\\d+)\"", page)));
	}

	@Test
	public void aListSubmittedAfterAPlainSignInCarriesTheApplicationsSecurityIdAndReturnUrl() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String app = "APPLICATION_NAME=Procurement&APPLICATION_ID=PROC1";
		// the list manager page draws its submit bar, which reads the integration setup
		assertTrue(s.get("/logic/module.lists.ListManagerLogic/displayResultTable?page.CURRENT_SCREEN=4").contains("Submit"));
		// Submits admin's list 1011 directly; no catalog request was posted in this session.
		s.get("/logic/module.misc.SubmitListLogic/directListSubmit?o_1011=on&EVENT_TYPE=325&CURRENT_SCREEN=4&" + app);
		// replace() prefixes every later parameter with "page." and the literal covers the first.
		// "APPLICATION_NAME=Procurement&APPLICATION_ID=PROC1" becomes
		// "page.APPLICATION_NAME=Procurement&page.APPLICATION_ID=PROC1".
		String page = s.get("/logic/module.integration.SubmitLogic/submitRecords?page." + app.replace("&", "&page."));
		// With no request in the session, the security id and the return URL still appear, taken
		// from PROC1's setup. Note the return URL differs from the one in BROWSE.
		assertTrue(page, page.contains("<SecurityID>proc1-secret</SecurityID>") && page.contains("<URL>http://127.0.0.1:8080/procurement/return<"));
		// The submitted parts are list 1011's three item links, in this order.
		assertEquals(page, java.util.Arrays.asList("451", "454", "455"), matches("<ManufacturerPartObjectID>(\\d+)<", page));
	}

	@Test
	public void theRequestsReturnInfoGoesBackWithTheSubmittedItemsAsWellFormedXml() throws Exception {
		HostSession s = new HostSession();
		// The return info's value holds an escaped ampersand. The answer must carry it back still
		// escaped, with an empty datatype attribute added to Value.
		post(s, "PROC1", "CREATE", "proc1-secret", BROWSE + "<ReturnInfo><Attribute name=\"Dept\"><Value>R&amp;D</Value></Attribute></ReturnInfo>");
		String app = "APPLICATION_NAME=Procurement&APPLICATION_ID=PROC1";
		s.get("/logic/module.misc.SubmitListLogic/directListSubmit?o_1011=on&EVENT_TYPE=325&CURRENT_SCREEN=4&" + app);
		String page = s.get("/logic/module.integration.SubmitLogic/submitRecords?page." + app.replace("&", "&page."));
		assertTrue(page, page.contains("<ReturnInfo><Attribute name=\"Dept\"><Value datatype=\"\">R&amp;D</Value></Attribute></ReturnInfo>"));
	}

	/**
	 * Builds one Item element. An empty link gives an empty ManufacturerPartObjectID element.
	 * Nothing is escaped, so callers pass plain part numbers.
	 */
	static String part(String number, String link) {
		return "<Item><ItemID><ManufacturerPartNumber>" + number + "</ManufacturerPartNumber><ManufacturerPartObjectID>" + link
			+ "</ManufacturerPartObjectID></ItemID></Item>";
	}

	@Test
	public void integrationStartPageSignsInAndHidesNavigation() throws Exception {
		HostSession session = new HostSession();
		post(session, "PROC1", "CREATE", "proc1-secret", BROWSE);
		// before the start page the session is no integration session: nothing is hidden
		assertTrue(session.get("/component/INavigationHandler").contains("<CSM_Reports>false</CSM_Reports>"));
		// Drawing the start page is what turns the session into an integration session, so this
		// call must come before the second navigation check.
		String page = session.get("/component/IntegrationInit");
		assertTrue(page, page.contains("page=CSMExSearchPage&amp;EVENT=load&amp;invokedBy=Integ&amp;invokedComponent=CSMExSearchComponent"));
		page = session.get("/component/INavigationHandler");
		// After the start page the two flags are the reverse of the values a plain session shows.
		assertTrue(page, page.contains("<CSM_Find>false</CSM_Find>") && page.contains("<CSM_Reports>true</CSM_Reports>"));
		// the sign-in of the start page keeps the request's connection (the header: helpers.ClipBoardDashBoardTest)
		assertTrue(session.get("/component/DKMIntLoginComponent").contains("status=\"success\""));

		// A VIEW request with an empty body starts on the item details page, and there Find stays
		// shown.
		HostSession viewing = new HostSession();
		post(viewing, "PROC1", "VIEW", "proc1-secret", "");
		assertTrue(viewing.get("/component/IntegrationInit").contains("itemdetails.jsp"));
		assertTrue(viewing.get("/component/INavigationHandler").contains("<CSM_Find>true</CSM_Find>"));
	}

	@Test
	public void theStartPageDrawnAgainKeepsItsAddress() throws Exception {
		HostSession session = new HostSession();
		post(session, "PROC1", "CREATE", "proc1-secret", BROWSE);
		// The first drawing fixes the screen; the test then requires a second drawing to return
		// exactly the same text.
		String first = session.get("/component/IntegrationInit");
		assertTrue(first, first.contains("<INT_URL>"));
		// the first drawing set the screen (class browse); a reload of the start page answers the same address
		assertEquals(first, session.get("/component/IntegrationInit"));
	}

	@Test
	public void aStartPageWithoutACatalogRequestAnswersAnError() throws Exception {
		HostSession plain = new HostSession();
		plain.login();
		// A signed-in session that never posted a catalog request has no start page to draw, and
		// the host answers status 500.
		String page = plain.get("/component/IntegrationInit");
		assertEquals(page, 500, plain.status);
	}

	@Test
	public void editedItemsAreSubmittedBackAndAPlainSessionBuildsANewRequest() throws Exception {
		HostSession session = new HostSession();
		// EDIT puts the request's known parts on the session's temporary list; the unknown one stays off it
		String answer = post(session, "PROC2", "EDIT", "proc2-secret", "<Items>" + part("RC0603FR-0710K", "451")
			+ part("HB-M6-20-ZN", "457") + part("NO-SUCH", "99999") + "</Items>");
		// EDIT answers a start page on the list details template, where the temporary list is
		// shown.
		assertTrue(answer, answer.contains("PAGE=LIST_DETAILS_TEMPLATE"));
		assertTrue(session.get("/component/IntegrationInit").contains("listdetails.jsp"));
		String app = "APPLICATION_NAME=Procurement&APPLICATION_ID=PROC2";
		// No list box is sent, so the submit works on the session's temporary list. split("<Row
		// ").length - 1 counts the rows: 2, since the unknown part was left off.
		String page = session.get("/logic/module.misc.SubmitListLogic/directListSubmit?EVENT_TYPE=325&CURRENT_SCREEN=4&" + app);
		assertEquals(page, 2, page.split("<Row ").length - 1);
		// INVALID_FOUND false confirms that neither row on the temporary list was flagged invalid.
		assertTrue(page, page.contains("INVALID_FOUND\">false") && page.contains("Submit to Procurement"));
		// no list chosen for validating: the dialog says so
		page = session.get("/logic/module.misc.SubmitListLogic/displayResultTable?EVENT_TYPE=324&CURRENT_SCREEN=4&" + app);
		// EVENT_TYPE 324 with no list chosen answers the validate dialog with its
		// DIFF_TYPE_OF_LISTS_SELECTED flag on.
		assertTrue(page, page.contains("Validate list") && page.contains("DIFF_TYPE_OF_LISTS_SELECTED\">ON"));
		// the pending request gets its items back
		page = session.get("/logic/module.integration.SubmitLogic/submitRecords?page." + app.replace("&", "&page."));
		// A session holding an EDIT request answers CatalogItems for that operation, not a new
		// CatalogRequest.
		assertTrue(page, page.contains("<CatalogItems operation=\"EDIT\"") && !page.contains("CATALOG_REQUEST"));
		assertEquals(page, 2, page.split("<ManufacturerPartNumber>").length - 1);
		java.time.LocalDate today = java.time.LocalDate.now();
		// The timestamp is matched only by year and month, and the expected month has no leading
		// zero, e.g. 3 rather than 03.
		assertTrue(page, page.contains("timestamp=\"" + today.getYear() + "-" + today.getMonthValue() + "-"));
		// The manufacturer's name is expected in ManufacturerID, with ManufacturerName empty.
		assertTrue(page, page.contains("<ManufacturerID>FastenRight Industries</ManufacturerID><ManufacturerName/>"
			+ "<ManufacturerPartNumber>HB-M6-20-ZN</ManufacturerPartNumber>"));

		// a session without a request submits admin's list 'Lab passives' (1011) as a new CREATE request
		HostSession plain = new HostSession();
		// A separate session that only signs in holds no request, so submitting list 1011 must
		// build a new CREATE request.
		plain.login();
		plain.get("/logic/module.misc.SubmitListLogic/directListSubmit?o_1011=on&EVENT_TYPE=325&CURRENT_SCREEN=4&" + app);
		page = plain.get("/logic/module.integration.SubmitLogic/submitRecords?page." + app.replace("&", "&page."));
		assertTrue(page, page.contains("<CatalogRequest operation=\"CREATE\"") && !page.contains("CATALOG_ITEMS"));
		// Three part numbers, one per row of list 1011.
		assertEquals(page, 3, page.split("<ManufacturerPartNumber>").length - 1);
		assertTrue(page, page.contains("<ManufacturerPartNumber>EEU-FR1E100</ManufacturerPartNumber>"));
	}
}
