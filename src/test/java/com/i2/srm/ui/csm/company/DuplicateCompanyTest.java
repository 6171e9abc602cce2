/*
 * Drives the duplicate-company page. load shows the source company's header fields and a check
 * list of related row kinds, and duplicatecompany creates a copy under a new code, copying only
 * the kinds ticked in CHKLST. Copies are found again by their company code, so each test uses
 * codes of its own.
 */
package com.i2.srm.ui.csm.company;

import static com.i2.srm.ui.csm.HostSession.alert;
import static com.i2.srm.ui.csm.HostSession.count;
import static com.i2.srm.ui.csm.HostSession.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import org.junit.Test;

/** Duplicating a company with the related rows its check list names (sample company 63201 and subsidiary 63202). */
public class DuplicateCompanyTest {

	private static final String DUPLICATE = "/component/DuplicateCompanyComponent?page=DuplicateCompanyPage&STATE=";

	/**
	 * Looks a copy up by its company code; a code with no row makes value return null, and the
	 * cast then throws.
	 */
	private static long copy(String code) throws Exception {
		return ((Number) value("SELECT OBJECT_ID FROM CDM_ORGANIZATION WHERE CDM_ORGANIZATION_CODE = ?", code)).longValue();
	}

	@Test
	public void duplicateCopiesEveryTickedKindOfRow() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String page = s.get(DUPLICATE + "d1&EVENT=load&ORG_OBJID=63201");
		assertTrue(page, page.contains("<HeaderField FieldValue=\"KESTREL\" FieldName=\"Company Code\">"));
		for (String box : new String[] {"Addresses", "Contacts", "Trading Partners", "Attachments", "Notes"}) {
			assertTrue(box, page.contains("FieldName=\"" + box + "\""));
		}
		// Each ticked box is sent as a repeated CHKLST parameter, with spaces encoded as +.
		String boxes = "&CHKLST=Addresses&CHKLST=Contacts&CHKLST=Trading+Partners&CHKLST=Attachments&CHKLST=Notes";
		page = s.get(DUPLICATE + "d1&EVENT=duplicatecompany&Company+Name=Kestrel+West&Company+Code=" + boxes);
		// An empty company code is refused with an alert even with every box ticked.
		assertEquals("Company Code is required", alert(page));
		page = s.get(DUPLICATE + "d1&EVENT=duplicatecompany&Company+Name=Kestrel+West&Company+Code=T-KESTREL-W" + boxes);
		assertTrue(page, page.contains("CompanyDuplicated=\"yes\""));
		long id = copy("T-KESTREL-W");
		assertEquals("Kestrel West", value("SELECT CDM_NAME FROM CDM_ORGANIZATION WHERE OBJECT_ID = ?", id));
		// The copy's link rows point at the existing address, contact and partner objects 63211,
		// 63231 and 109.
		assertEquals(63211L, value("SELECT CDM_ADDRESS_PTR FROM CDM_ORG_ADDRESS WHERE CDM_ORGANIZATION_PTR = ?", id));
		assertEquals(63231L, value("SELECT CDM_CONTACT_PTR FROM CDM_ORG_CONTACT WHERE CDM_ORGANIZATION_PTR = ?", id));
		assertEquals(109L, value("SELECT CDM_QUALIFIED_ORG_PTR FROM CDM_ORG_QUALIFIED_ORG WHERE CDM_QUALIFIER_ORG_PTR = ?", id));
		// Attachments and notes are keyed by the copy's own object id, so the copy gets rows of
		// its own.
		assertEquals("kestrel-catalog.txt", value("SELECT FILE_NAME FROM XD_ATTACHMENT WHERE OBJECT_ID = ?", id));
		assertEquals("kestrel-catalog.txt", value("SELECT FILE_NAME FROM XD_ATTACHMENT WHERE OBJECT_ID = 63201")); // the original keeps its own
		assertEquals("Calibration certificates are renewed every July.", value("SELECT CAST(NOTE_TEXT AS VARCHAR) FROM XD_NOTE WHERE OBJECT_ID = ?", id));
		s.get(DUPLICATE + "d1&EVENT=continueedit");
		// continueedit answers with a redirect into further editing.
		assertEquals(302, s.status);
	}

	@Test
	public void theParentIsKeptOnlyWhenParentsIsTicked() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String page = s.get(DUPLICATE + "d2&EVENT=load&ORG_OBJID=63202");
		// The boxes offered differ between the two sample companies: this one has Parents and no
		// Notes.
		assertTrue(page, page.contains("FieldName=\"Parents\"") && !page.contains("FieldName=\"Notes\""));
		s.get(DUPLICATE + "d2&EVENT=duplicatecompany&Company+Name=Kestrel+Sub+A&Company+Code=T-KESTREL-A&CHKLST=Parents");
		// B is duplicated with no box ticked.
		s.get(DUPLICATE + "d2&EVENT=duplicatecompany&Company+Name=Kestrel+Sub+B&Company+Code=T-KESTREL-B");
		assertEquals(63201L, value("SELECT CDM_BELONGS_TO_PTR FROM CDM_ORGANIZATION WHERE OBJECT_ID = ?", copy("T-KESTREL-A")));
		assertNull(value("SELECT CDM_BELONGS_TO_PTR FROM CDM_ORGANIZATION WHERE OBJECT_ID = ?", copy("T-KESTREL-B")));
		// With no box ticked, no address link is copied either.
		assertEquals(0, count("SELECT COUNT(*) FROM CDM_ORG_ADDRESS WHERE CDM_ORGANIZATION_PTR = ?", copy("T-KESTREL-B")));
	}
}
