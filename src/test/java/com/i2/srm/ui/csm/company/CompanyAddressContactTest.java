/*
 * Exercises the company address and contact pages over HTTP and checks the catalog tables after
 * each step. Each test signs in and creates its own company through CompanyPages, so link counts
 * start from zero. It then sends component events whose STATE names the page state, and the counts
 * in CDM_ORG_ADDRESS, CDM_ORG_CONTACT and CDM_ADDRESS_TO_CONTACT show what each event wrote or
 * removed.
 */
package com.i2.srm.ui.csm.company;

import static com.i2.srm.ui.csm.HostSession.alert;
import static com.i2.srm.ui.csm.HostSession.count;
import static com.i2.srm.ui.csm.HostSession.value;
import static com.i2.srm.ui.csm.company.CompanyPages.newCompany;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import org.junit.Test;

/** A company's addresses and contacts, and the addresses of a contact. */
public class CompanyAddressContactTest {

	/**
	 * Counts one company's address links, so 0 means no save went through for it.
	 */
	private static final String ADDRESS_LINKS = "SELECT COUNT(*) FROM CDM_ORG_ADDRESS WHERE CDM_ORGANIZATION_PTR = ?";

	/**
	 * Reads the contact pointer of the company's first contact link. The tests call it while the
	 * company has a single contact, so the result names that contact.
	 */
	private static long contactOf(long company) throws Exception {
		return ((Number) value("SELECT CDM_CONTACT_PTR FROM CDM_ORG_CONTACT WHERE CDM_ORGANIZATION_PTR = ?", company)).longValue();
	}

	@Test
	public void addressesAreAddedEditedAndDeleted() throws Exception {
		HostSession s = new HostSession();
		s.login();
		long id = newCompany(s, "Address Owner", "T-ADDR");
		String edit = "/component/EditAddressComponent?STATE=ea&invokerComponent=CEAddressesComponent&page=EditAddressPage";
		s.get(edit + "&EVENT=init");
		s.get(edit + "&EVENT=saveaddress&e_CDM_STREET=9+Ledger+St");
		assertEquals(200, s.status); // City is required: the page stays, nothing is written
		assertEquals(0, count(ADDRESS_LINKS, id));
		s.get(edit + "&EVENT=saveaddress&e_CDM_STREET=9+Ledger+St&e_CDM_CITY=Plano&e_CDM_COUNTRY=US");
		// A successful save answers with a redirect rather than the page, unlike the refused save
		// above.
		assertEquals(302, s.status);
		String list = s.get("/component/CEAddressesComponent?EVENT=load&STATE=al&page=CompanyEditPage&ORG_OBJID=" + id);
		assertTrue(list, list.contains(">9 Ledger St<") && list.contains(">Plano<"));
		// The company now has exactly one address link, so this is the new one; its
		// CDM_ADDRESS_PTR leads to the address row itself.
		long link = ((Number) value("SELECT OBJECT_ID FROM CDM_ORG_ADDRESS WHERE CDM_ORGANIZATION_PTR = ?", id)).longValue();
		long address = ((Number) value("SELECT CDM_ADDRESS_PTR FROM CDM_ORG_ADDRESS WHERE OBJECT_ID = ?", link)).longValue();
		s.get(edit + "&EVENT=init&ADDR_TO_ORG_OBJID=" + link);
		// the address type is picked on the valid values page
		s.get(edit + "&EVENT=loadvalidvalues&SELECTED_PROP=CDM_ADDRESS_TYPE");
		// follow takes the query of the redirect that loadvalidvalues answered and loads it from
		// EditValidValuesPage, where BILL_TO must be offered.
		assertTrue(s.follow("EditValidValuesPage").contains("<ValidValue value=\"BILL_TO\">"));
		s.get("/component/EditValidValuesPage?EVENT=apply&SELECTED_VALUE=BILL_TO&STATE=ea");
		// After apply, the redirect back to the address component must carry the chosen value into
		// the form.
		assertTrue(s.follow("EditAddressComponent").contains("value=\"BILL_TO\""));
		s.get(edit + "&EVENT=saveaddress&e_CDM_ADDRESS_TYPE=BILL_TO&e_CDM_STREET=9+Ledger+St&e_CDM_CITY=Frisco");
		// The save changed the same address row found above rather than creating another one.
		assertEquals("Frisco", value("SELECT CDM_CITY FROM CDM_ADDRESS WHERE OBJECT_ID = ?", address));
		assertEquals("BILL_TO", value("SELECT CDM_ADDRESS_TYPE FROM CDM_ADDRESS WHERE OBJECT_ID = ?", address));
		s.get(edit + "&EVENT=returntoinvoker");
		assertEquals(302, s.status);
		list = s.get("/component/CEAddressesComponent?EVENT=addressdeleted&STATE=al&OBJ_IDS=" + link);
		assertEquals("1 Removed.", alert(list));
		// Deleting through the list removes both the link and the address row, so their two counts
		// add up to 0.
		assertEquals(0, count(ADDRESS_LINKS, id) + count("SELECT COUNT(*) FROM CDM_ADDRESS WHERE OBJECT_ID = ?", address));
	}

	@Test
	public void contactsAreCreatedAttachedGivenAddressesAndRemoved() throws Exception {
		HostSession s = new HostSession();
		s.login();
		long id = newCompany(s, "Contact Owner", "T-CONTACT");
		String edit = "/component/EditContactComponent?STATE=ec&page=EditContactPage";
		s.get(edit + "&EVENT=init");
		// An empty name is refused with an alert even when an email is given.
		assertEquals("Contact Name is required", alert(s.get(edit + "&EVENT=savecontact&e_CDM_NAME=&e_CDM_EMAIL=x%40y.example")));
		s.get(edit + "&EVENT=savecontact&e_CDM_NAME=Robin+Ortiz&e_CDM_EMAIL=robin%40ortiz.example");
		assertEquals(302, s.status);
		long contact = contactOf(id);
		assertEquals("Robin Ortiz", value("SELECT CDM_NAME FROM CDM_CONTACT WHERE OBJECT_ID = ?", contact));
		// the contacts tab: attach the sample contact Mia Kowalski (63231), then give her one more address
		String tab = "/component/CEContactsComponent?STATE=cl&page=CompanyEditPage";
		s.get(tab + "&EVENT=load&ORG_OBJID=" + id);
		String page = s.get(tab + "&EVENT=attach&OBJ_IDS=63231");
		// The returned list must hold both the contact created above and the newly attached one.
		assertTrue(page, page.contains(">Robin Ortiz<") && page.contains(">Mia Kowalski<"));
		long miaLink = ((Number) value("SELECT OBJECT_ID FROM CDM_ORG_CONTACT WHERE CDM_ORGANIZATION_PTR = ? AND CDM_CONTACT_PTR = 63231", id)).longValue();
		// The contact is chosen by its link id before the selector opens, so the selector offers
		// only addresses that contact lacks.
		s.get(tab + "&EVENT=attachaddress&SELECTED_OBJID=" + miaLink);
		page = s.get("/component/CEItemSelectorComponent?EVENT=init&STATE=cl&CLS_NAME=CDM_ADDRESS&invokerComponent=CEContactsComponent");
		assertTrue(page, page.contains("<Row obj_id=\"63212\"") && !page.contains("<Row obj_id=\"63211\"")); // 63211 is hers already
		s.get(tab + "&EVENT=attach&OBJ_IDS=63212");
		// The attach sent back to the tab adds exactly one address-to-contact row.
		assertEquals(1, count("SELECT COUNT(*) FROM CDM_ADDRESS_TO_CONTACT WHERE CDM_ADDRESS_PTR = 63212 AND CDM_CONTACT_PTR = 63231"));
		s.get(tab + "&EVENT=addaddress&SELECTED_OBJID=" + miaLink);
		assertEquals(302, s.status);
		// with no contact chosen, the address page opens for no contact (none of another company's)
		s.get(tab + "&EVENT=addaddress");
		// An empty HeaderInfo shows that no contact was carried over from the earlier addaddress.
		assertTrue(s.get("/component/AddAddressComponent?EVENT=init&STATE=cl&invokerComponent=CEContactsComponent").contains("<HeaderInfo></HeaderInfo>"));
		page = s.get(tab + "&EVENT=contactremoved&OBJ_IDS=" + miaLink);
		assertTrue(page, page.contains(">Robin Ortiz<") && !page.contains(">Mia Kowalski<"));
		// the contact page of Robin: attach an existing address, map one returned by the address page
		long link = ((Number) value("SELECT OBJECT_ID FROM CDM_ORG_CONTACT WHERE CDM_ORGANIZATION_PTR = ?", id)).longValue();
		page = s.get(edit + "&EVENT=init&CNT_TO_ORG_OBJID=" + link);
		assertTrue(page, page.contains("value=\"Robin Ortiz\""));
		// refresh with ADDR_PTR maps the address handed back by the address page to this contact,
		// giving its first link.
		s.get(edit + "&EVENT=refresh&ADDR_PTR=63212");
		assertEquals(1, count("SELECT COUNT(*) FROM CDM_ADDRESS_TO_CONTACT WHERE CDM_CONTACT_PTR = ?", contact));
		assertEquals("Attached.", alert(s.get(edit + "&EVENT=attach&OBJ_IDS=63211")));
		assertEquals(2, count("SELECT COUNT(*) FROM CDM_ADDRESS_TO_CONTACT WHERE CDM_CONTACT_PTR = ?", contact));
		s.get(edit + "&EVENT=savecontact&e_CDM_NAME=Robin+Ortiz&e_CDM_EMAIL=r.ortiz%40ortiz.example");
		// Saving with a changed email updates the existing contact row.
		assertEquals("r.ortiz@ortiz.example", value("SELECT CDM_EMAIL FROM CDM_CONTACT WHERE OBJECT_ID = ?", contact));
	}

	@Test
	public void anAddressMadeForAContactIsLinkedToItOnce() throws Exception {
		HostSession s = new HostSession();
		s.login();
		long id = newCompany(s, "Contact Address Owner", "T-CADDR");
		String contacts = "/component/EditContactComponent?STATE=ca&page=EditContactPage";
		s.get(contacts + "&EVENT=init");
		s.get(contacts + "&EVENT=savecontact&e_CDM_NAME=Lee+Park");
		long link = ((Number) value("SELECT OBJECT_ID FROM CDM_ORG_CONTACT WHERE CDM_ORGANIZATION_PTR = ?", id)).longValue();
		long contact = contactOf(id);
		// from the contacts tab: the address page links the new address to the contact itself
		String address = "/component/EditAddressComponent?STATE=ca&page=EditAddressPage";
		String page = s.get(address + "&EVENT=init&invokerComponent=CEContactsComponent&CNT_TO_ORG_OBJID=" + link);
		// The header must carry the contact's own object id, showing the page was opened for it
		// through the link id.
		assertTrue(page, page.contains("<HeaderInfo><XDItem obj_id=\"" + contact + "\"") && page.contains("value=\"Lee Park\""));
		// No check here: the count below includes this Austin address, which the address page
		// links by itself.
		s.get(address + "&EVENT=saveaddress&e_CDM_CITY=Austin");
		// from the contact page: the address page only saves the address, the contact page maps it (ADDR_PTR)
		s.get(contacts + "&EVENT=init&CNT_TO_ORG_OBJID=" + link);
		s.get(address + "&EVENT=init&invokerComponent=EditContactComponent");
		s.get(address + "&EVENT=saveaddress&e_CDM_CITY=Galveston");
		long galveston = ((Number) value("SELECT OBJECT_ID FROM CDM_ADDRESS WHERE CDM_CITY = 'Galveston'")).longValue();
		s.get(contacts + "&EVENT=refresh&ADDR_PTR=" + galveston);
		// The count of 2 is the Austin address plus Galveston; a second link for either one would
		// raise it.
		assertEquals(2, count("SELECT COUNT(*) FROM CDM_ADDRESS_TO_CONTACT WHERE CDM_CONTACT_PTR = ?", contact));
		// a second one in the same visit is linked as well: Galveston stays
		s.get(address + "&EVENT=init&invokerComponent=EditContactComponent");
		s.get(address + "&EVENT=saveaddress&e_CDM_CITY=Sealy");
		s.get(contacts + "&EVENT=refresh&ADDR_PTR=" + value("SELECT OBJECT_ID FROM CDM_ADDRESS WHERE CDM_CITY = 'Sealy'"));
		// 3 adds Sealy to those two, and the next check confirms no link row was left without a
		// contact.
		assertEquals(3, count("SELECT COUNT(*) FROM CDM_ADDRESS_TO_CONTACT WHERE CDM_CONTACT_PTR = ?", contact));
		assertEquals(0, count("SELECT COUNT(*) FROM CDM_ADDRESS_TO_CONTACT WHERE CDM_CONTACT_PTR IS NULL"));
	}
}
