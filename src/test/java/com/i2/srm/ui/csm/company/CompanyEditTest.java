/*
 * Drives the company edit pages over HTTP. These are the shell that shows a company's header and
 * active tab, the general tab that creates and saves companies, the hierarchy tab that sets a
 * child's parent pointer, and the manufacturer and supplier tabs that keep partner rows. Each test
 * checks both the returned XML and the catalog rows behind it.
 */
package com.i2.srm.ui.csm.company;

import static com.i2.srm.ui.csm.HostSession.alert;
import static com.i2.srm.ui.csm.HostSession.attr;
import static com.i2.srm.ui.csm.HostSession.count;
import static com.i2.srm.ui.csm.HostSession.value;
import static com.i2.srm.ui.csm.company.CompanyPages.newCompany;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import org.junit.Test;

/** The company edit shell, its general tab, the hierarchy tab and the trading-partner tabs. */
public class CompanyEditTest {

	@Test
	public void shellShowsTheHeaderAndKeepsTheChosenTab() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String shell = "/component/CompanyEditComponent?STATE=ce&page=CompanyEditPage";
		String page = s.get(shell + "&EVENT=load&ORG_OBJID=63202");
		assertTrue(page, page.contains("OrgName=\"Kestrel Instruments GmbH\""));
		assertTrue(page, page.contains("<XDProperty label=\"Company Code\" value=\"KESTREL-DE\">"));
		// A freshly loaded company opens on tab 0.
		assertTrue(page, page.contains("tabID=\"0\" ActiveTabID=\"0\" selected=\"yes\""));
		page = s.get(shell + "&EVENT=tabchanged&TABID=4&PARTNERS=Suppliers");
		assertTrue(page, page.contains("tabID=\"4\" ActiveTabID=\"4\" selected=\"yes\" tabName=\"Trading partners\" Partners=\"Suppliers\""));
		// refresh without parameters must keep both the tab and the company chosen earlier, so the
		// shell remembers them between requests.
		page = s.get(shell + "&EVENT=refresh");
		assertTrue(page, page.contains("ActiveTabID=\"4\"") && page.contains("OrgName=\"Kestrel Instruments GmbH\""));
	}

	@Test
	public void generalTabCreatesAndSavesACompanyAndRefusesAnEmptyName() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String general = "/component/CEGeneralComponent?STATE=gen&page=CompanyEditPage";
		s.get(general + "&EVENT=init");
		String page = s.get(general + "&EVENT=createorg&e_CDM_NAME=Nordic+Relay&e_CDM_ORGANIZATION_CODE=T-NORDREL&e_CDM_IS_SUPPLIER=Yes");
		assertTrue(page, page.contains("CompanyCreated=\"yes\""));
		// The new object id is read from the first EditItem obj_id attribute. attr treats the name
		// as a regular expression, and the space in it matches literally.
		long id = Long.parseLong(attr(page, "EditItem obj_id"));
		// The form value Yes is stored as boolean true, and the name condition ties the row to
		// this create.
		assertEquals(true, value("SELECT CDM_IS_SUPPLIER FROM CDM_ORGANIZATION WHERE OBJECT_ID = ? AND CDM_NAME = 'Nordic Relay'", id));
		// an existing company: its form is read back, saved, and an emptied required field is refused
		page = s.get(general + "&EVENT=init&ORG_OBJID=" + id);
		assertTrue(page, page.contains("alias=\"CDM_ORGANIZATION_CODE\">T-NORDREL</Property>"));
		page = s.get(general + "&EVENT=saveorg&e_CDM_NAME=Nordic+Relay+AB&e_CDM_ORGANIZATION_CODE=T-NORDREL&e_CDM_DUNS_NUMBER=112233");
		assertEquals("Company saved.", alert(page));
		assertEquals("112233", value("SELECT CDM_DUNS_NUMBER FROM CDM_ORGANIZATION WHERE OBJECT_ID = ?", id));
		// An emptied required name is refused, and the name saved just before stays in the
		// catalog.
		page = s.get(general + "&EVENT=saveorg&e_CDM_NAME=&e_CDM_ORGANIZATION_CODE=T-NORDREL");
		assertEquals("Company Name is required", alert(page));
		assertEquals("Nordic Relay AB", value("SELECT CDM_NAME FROM CDM_ORGANIZATION WHERE OBJECT_ID = ?", id));
		page = s.get(general + "&EVENT=tabchanged&TABID=0");
		// Switching back to tab 0 must keep editing the same company.
		assertEquals(String.valueOf(id), attr(page, "EditItem obj_id"));
	}

	@Test
	public void hierarchyAttachesAndRemovesChildren() throws Exception {
		HostSession s = new HostSession();
		s.login();
		long child = newCompany(s, "Hierarchy Child", "T-HCHILD");
		long parent = newCompany(s, "Hierarchy Parent", "T-HPARENT");
		String tab = "/component/CEHierarchyComponent?STATE=h&page=CompanyEditPage";
		String page = s.get(tab + "&EVENT=load&ORG_OBJID=" + parent);
		// count="0" shows that the new parent starts with no children.
		assertTrue(page, page.contains("count=\"0\""));
		page = s.get(tab + "&EVENT=attach&OBJ_IDS=" + child);
		assertTrue(page, page.contains("<Row obj_id=\"" + child + "\""));
		// The Parents element shows the parent's code one level above the attached child.
		assertTrue(page, page.contains("<Parents Levels=\"1\"><Org><orgCode>T-HPARENT</orgCode></Org></Parents>"));
		assertEquals(parent, ((Number) value("SELECT CDM_BELONGS_TO_PTR FROM CDM_ORGANIZATION WHERE OBJECT_ID = ?", child)).longValue());
		page = s.get(tab + "&EVENT=childorgremoved&OBJ_IDS=" + child);
		assertTrue(page, page.contains("count=\"0\""));
		assertNull(value("SELECT CDM_BELONGS_TO_PTR FROM CDM_ORGANIZATION WHERE OBJECT_ID = ?", child));
	}

	@Test
	public void tradingPartnersAreAttachedSavedAndRemoved() throws Exception {
		HostSession s = new HostSession();
		s.login();
		long id = newCompany(s, "Partner Buyer", "T-PARTNERS");
		// Each entry holds the tab's component, the object id attached through OBJ_IDS, and the
		// event that removes a link.
		String[][] tabs = {{"CEManufacturersComponent", "104", "mfrremoved"}, {"CESuppliersComponent", "109", "splrremoved"}};
		for (String[] tab : tabs) {
			String url = "/component/" + tab[0] + "?STATE=p&page=CompanyEditPage";
			s.get(url + "&EVENT=load&ORG_OBJID=" + id);
			String page = s.get(url + "&EVENT=attach&OBJ_IDS=" + tab[1]);
			// A freshly attached partner starts with these preference and status labels.
			assertTrue(page, page.contains(">Non-Preferred<") && page.contains(">Undergoing Qualification<"));
			String link = String.valueOf(value("SELECT OBJECT_ID FROM CDM_ORG_QUALIFIED_ORG WHERE CDM_QUALIFIER_ORG_PTR = ?", id));
			// SELECTED_ROWS=0 picks the first row, and the _0 suffix ties the edited fields to
			// that row.
			page = s.get(url + "&EVENT=dosave&SELECTED_ROWS=0&e_CDM_PREFERENCE_0=APPROVED&e_CDM_STATUS_0=ACTIVE");
			assertEquals("APPROVED", value("SELECT CDM_PREFERENCE FROM CDM_ORG_QUALIFIED_ORG WHERE OBJECT_ID = ?", Long.valueOf(link)));
			page = s.get(url + "&EVENT=" + tab[2] + "&OBJ_IDS=" + link);
			assertTrue(page, page.contains("count=\"0\""));
			// Removal brings the count back to 0 before the next tab attaches its own partner.
			assertEquals(0, count("SELECT COUNT(*) FROM CDM_ORG_QUALIFIED_ORG WHERE CDM_QUALIFIER_ORG_PTR = ?", id));
		}
	}
}
