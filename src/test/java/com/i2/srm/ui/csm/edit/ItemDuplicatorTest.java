/*
 * Runs the duplicator wizards for internal and manufacturer items over a signed-in HostSession and
 * checks which related rows the copy gets. Each wizard is loaded with the original item and an
 * organization, given the new item id at the first donext and the field values at the second, and
 * finished with dofinish carrying true for each ticked box; boxes not sent are not copied. Setup
 * builds internal item 62301 with organization link 62302, which qualifies two companies, a
 * manufacturer item link and a supplier item link, plus an alternate 62331, and manufacturer item
 * 62311 with a supplier item link and a note. Assertions find the copy by its new item id and
 * follow it through the link rows the wizard created.
 */
package com.i2.srm.ui.csm.edit;

import static com.i2.srm.ui.csm.HostSession.alert;
import static com.i2.srm.ui.csm.HostSession.count;
import static com.i2.srm.ui.csm.HostSession.value;
import static com.i2.srm.ui.csm.edit.EditTestSupport.insert;
import static com.i2.srm.ui.csm.edit.EditTestSupport.query;
import static com.i2.srm.ui.csm.edit.EditTestSupport.shown;
import static com.i2.srm.ui.csm.edit.EditTestSupport.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;

/** Duplicating items with the related rows the ticked boxes name (IIDuplicatorComponent, MIDuplicatorComponent). */
public class ItemDuplicatorTest {

	/**
	 * Seven columns; the sixth, CDM_DEF_SPEC_PTR, is null for every item but 62301.
	 */
	private static final String ITEM = "(OBJECT_ID, CLASS_ID, CDM_ITEM_ID, CDM_DESCRIPTION, CDM_ITEM_TYPE, CDM_DEF_SPEC_PTR, CDM_CREATOR_PTR)";

	/** An internal item 62301 at Acme (link 62302) qualified with a manufacturer item, a supplier item and two companies. */
	@BeforeClass
	public static void items() throws Exception {
		new HostSession();
		// FST_THREAD gives the spec a category field, M4, that step 2 of the copy must show.
		insert("CDM_SUPPLEMENTAL_INFO (OBJECT_ID, CLASS_ID, CDM_SPEC_ID, CDM_SPEC_NAME, FST_THREAD)", 62300L, 106, "T-SPEC-62300", "Test screw", "M4");
		insert("CDM_INTERNAL_ITEM " + ITEM, 62301L, 134, "T-II-62301", "Test screw", "I", 62300L, 101L);
		// Link 62302 ties item 62301 to organization 101; the qualification rows below hang off
		// this link, not off the item.
		insert("CDM_ITEM_TO_CONS_ORG (OBJECT_ID, CLASS_ID, CDM_ITEM_PTR, CDM_CONSUMER_PTR)", 62302L, 137, 62301L, 101L);
		insert("CDM_MANUFACTURER_ITEM " + ITEM, 62311L, 132, "T-MI-62311", "Test screw by maker", "M", null, 105L);
		insert("CDM_SUPPLIER_ITEM " + ITEM, 62321L, 133, "T-SI-62321", "Test screw from supplier", "S", null, 109L);
		insert("CDM_INTERNAL_ITEM " + ITEM, 62331L, 134, "T-II-62331", "Test screw alternate", "I", null, 101L);
		// The qualified MI and SI rows point at these EI_TO_MI and EI_TO_SI link rows, not at the
		// items themselves.
		insert("CDM_EI_TO_MI (OBJECT_ID, CLASS_ID, CDM_EI_PTR, CDM_MI_PTR)", 62303L, 138, 62301L, 62311L);
		insert("CDM_EI_TO_SI (OBJECT_ID, CLASS_ID, CDM_EI_PTR, CDM_SI_PTR)", 62304L, 139, 62301L, 62321L);
		insert("CDM_IRA (OBJECT_ID, CLASS_ID, CDM_INT_ITEM_PTR, CDM_ALTERNATE_PTR, CDM_ALT_TYPE)", 62305L, 143, 62301L, 62331L, "EQUIVALENT");
		String org = "CDM_II_QUALIFIED_ORG (OBJECT_ID, CLASS_ID, CDM_QUALIFIER_PTR, CDM_QUALIFIED_ORG_PTR, CDM_PREFERENCE, CDM_STATUS)";
		// Two company qualifications on one link, 109 and 105; with only the manufacturers box
		// ticked, the copy is expected to get just 105's.
		insert(org, 62306L, 147, 62302L, 109L, "PREFERRED", "ACTIVE");
		insert(org, 62307L, 148, 62302L, 105L, "PREFERRED", "ACTIVE");
		insert("CDM_II_QUALIFIED_MI (OBJECT_ID, CLASS_ID, CDM_QUALIFIER_PTR, CDM_QUALIFIED_ITEM_PTR, CDM_PREFERENCE, CDM_STATUS)",
			62308L, 149, 62302L, 62303L, "PREFERRED", "ACTIVE");
		insert("CDM_II_QUALIFIED_SI (OBJECT_ID, CLASS_ID, CDM_QUALIFIER_PTR, CDM_QUALIFIED_ITEM_PTR, CDM_PREFERENCE, CDM_STATUS)",
			62309L, 150, 62302L, 62304L, "APPROVED", "ACTIVE");
		insert("CDM_MI_TO_SI (OBJECT_ID, CLASS_ID, CDM_MI_PTR, CDM_SI_PTR)", 62312L, 140, 62311L, 62321L);
		// The note belongs to manufacturer item 62311; with NOTES ticked its text is expected on
		// that item's copy.
		insert("XD_NOTE (NOTE_ID, OBJECT_ID, CLASS_ID, AUTHOR, CREATED, TITLE, NOTE_TEXT)", 62313L, 62311L, 132, "admin",
			Timestamp.valueOf("2025-01-02 10:00:00"), "Test note", "Copied with the item");
	}

	@Test
	public void internalItemCopyTakesItsQualificationsAndAlternates() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String st = "&STATE=" + state(s.get("/component/IIDuplicatorComponent?EVENT=load&ITEM_OBJID=62301&ORG_OBJID=101"));
		// An empty id is refused at the first donext.
		assertEquals("Enter an item id.", alert(s.get("/component/IIDuplicatorComponent?EVENT=donext&e_CDM_ITEM_ID=" + st)));
		// The revision given at step 1 ends up on the copy as B.
		String page = s.get("/component/IIDuplicatorComponent?EVENT=donext&e_CDM_ITEM_ID=T-II-COPY&e_CDM_REVISION=B" + st);
		assertEquals("M4", shown(page, "FST_THREAD")); // step 2 shows the original's values
		// The second donext resends every field under e_ names, spec name included; the answer
		// then offers the related-row boxes.
		page = s.get("/component/IIDuplicatorComponent?EVENT=donext" + st + "&" + query("e_CDM_DESCRIPTION", "Copied screw",
			"e_CDM_ITEM_TYPE", "I", "e_CDM_DEF_SPEC_PTR", "62300", "e_CDM_CREATOR_PTR", "101", "e_CDM_SPEC_NAME", "Copied screw spec",
			"e_FST_THREAD", "M4"));
		for (String box : new String[] {"CSM_II_QUALIFIED_MANUFACTURERS", "CSM_II_QUALIFIED_MI", "CSM_II_QUALIFIED_SUPPLIERS",
				"CSM_II_QUALIFIED_SI", "CSM_CLASS_II_ALT"}) {
			assertTrue(page, page.contains("<CheckBox identifier=\"" + box + "\""));
		}
		// CSM_II_QUALIFIED_SUPPLIERS is offered but not sent, so company 109 is not qualified on
		// the copy.
		page = s.get("/component/IIDuplicatorComponent?EVENT=dofinish" + st + "&CSM_II_QUALIFIED_MANUFACTURERS=true"
			+ "&CSM_II_QUALIFIED_MI=true&CSM_II_QUALIFIED_SI=true&CSM_CLASS_II_ALT=true");
		assertTrue(page, page.contains("stepId=\"4\""));
		Object copy = value("SELECT OBJECT_ID FROM CDM_INTERNAL_ITEM WHERE CDM_ITEM_ID = ?", "T-II-COPY");
		assertEquals("B", value("SELECT CDM_REVISION FROM CDM_INTERNAL_ITEM WHERE OBJECT_ID = ?", copy));
		// The copy gets its own link to organization 101, and its qualifications are reached
		// through that link.
		Object link = value("SELECT OBJECT_ID FROM CDM_ITEM_TO_CONS_ORG WHERE CDM_ITEM_PTR = ? AND CDM_CONSUMER_PTR = 101", copy);
		assertEquals(105L, value("SELECT CDM_QUALIFIED_ORG_PTR FROM CDM_II_QUALIFIED_ORG WHERE CDM_QUALIFIER_PTR = ?", link));
		assertEquals(1, count("SELECT COUNT(*) FROM CDM_II_QUALIFIED_ORG WHERE CDM_QUALIFIER_PTR = ?", link));
		Object eiToMi = value("SELECT OBJECT_ID FROM CDM_EI_TO_MI WHERE CDM_EI_PTR = ? AND CDM_MI_PTR = 62311", copy);
		// The copy's qualified MI row points at the copy's new EI_TO_MI row, not at the original's
		// 62303.
		assertEquals(eiToMi, value("SELECT CDM_QUALIFIED_ITEM_PTR FROM CDM_II_QUALIFIED_MI WHERE CDM_QUALIFIER_PTR = ?", link));
		Object eiToSi = value("SELECT OBJECT_ID FROM CDM_EI_TO_SI WHERE CDM_EI_PTR = ? AND CDM_SI_PTR = 62321", copy);
		assertEquals("APPROVED", value("SELECT CDM_PREFERENCE FROM CDM_II_QUALIFIED_SI WHERE CDM_QUALIFIED_ITEM_PTR = ?", eiToSi));
		// The copy's IRA row names the same alternate, 62331.
		assertEquals(62331L, value("SELECT CDM_ALTERNATE_PTR FROM CDM_IRA WHERE CDM_INT_ITEM_PTR = ?", copy));
	}

	@Test
	public void internalItemCopyTakesEveryManufacturerItemWithOrWithoutAQualification() throws Exception {
		// item 62341 at Acme (link 62342) has two manufacturer items; only the one of link 62343 is qualified
		insert("CDM_INTERNAL_ITEM " + ITEM, 62341L, 134, "T-II-62341", "Test nut", "I", null, 101L);
		insert("CDM_ITEM_TO_CONS_ORG (OBJECT_ID, CLASS_ID, CDM_ITEM_PTR, CDM_CONSUMER_PTR)", 62342L, 137, 62341L, 101L);
		insert("CDM_EI_TO_MI (OBJECT_ID, CLASS_ID, CDM_EI_PTR, CDM_MI_PTR)", 62343L, 138, 62341L, 62311L);
		// Link 62344 has no qualification row.
		insert("CDM_EI_TO_MI (OBJECT_ID, CLASS_ID, CDM_EI_PTR, CDM_MI_PTR)", 62344L, 138, 62341L, 401L);
		insert("CDM_II_QUALIFIED_MI (OBJECT_ID, CLASS_ID, CDM_QUALIFIER_PTR, CDM_QUALIFIED_ITEM_PTR, CDM_PREFERENCE, CDM_STATUS)",
			62345L, 149, 62342L, 62343L, "PREFERRED", "ACTIVE");
		HostSession s = new HostSession();
		s.login();
		String st = "&STATE=" + state(s.get("/component/IIDuplicatorComponent?EVENT=load&ITEM_OBJID=62341&ORG_OBJID=101"));
		// Step 2's values are read back with shown and resent unchanged, so the copy keeps the
		// original's description, type and creator.
		String page = s.get("/component/IIDuplicatorComponent?EVENT=donext&e_CDM_ITEM_ID=T-II-NUT" + st);
		page = s.get("/component/IIDuplicatorComponent?EVENT=donext" + st + "&" + query("e_CDM_DESCRIPTION",
			shown(page, "CDM_DESCRIPTION"), "e_CDM_ITEM_TYPE", shown(page, "CDM_ITEM_TYPE"), "e_CDM_CREATOR_PTR", shown(page, "CDM_CREATOR_PTR")));
		assertTrue(page, page.contains("<CheckBox identifier=\"CSM_II_QUALIFIED_MI\""));
		s.get("/component/IIDuplicatorComponent?EVENT=dofinish&CSM_II_QUALIFIED_MI=true" + st);
		Object copy = value("SELECT OBJECT_ID FROM CDM_INTERNAL_ITEM WHERE CDM_ITEM_ID = ?", "T-II-NUT");
		// Both EI_TO_MI links are copied, although only 62343 is qualified.
		assertEquals(2, count("SELECT COUNT(*) FROM CDM_EI_TO_MI WHERE CDM_EI_PTR = ?", copy));
	}

	@Test
	public void manufacturerItemCopyTakesOnlyTheTickedNotesAndSupplierItems() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// ORG_OBJID 105 is the organization the copy is linked to as manufacturer.
		String st = "&STATE=" + state(s.get("/component/MIDuplicatorComponent?EVENT=load&ITEM_OBJID=62311&ORG_OBJID=105"));
		String page = s.get("/component/MIDuplicatorComponent?EVENT=donext&e_CDM_ITEM_ID=T-MI-COPY" + st);
		// finished as step 2 shows the original's values
		page = s.get("/component/MIDuplicatorComponent?EVENT=donext" + st + "&" + query("e_CDM_DESCRIPTION",
			shown(page, "CDM_DESCRIPTION"), "e_CDM_ITEM_TYPE", shown(page, "CDM_ITEM_TYPE"), "e_CDM_CREATOR_PTR", shown(page, "CDM_CREATOR_PTR")));
		assertTrue(page, page.contains("<CheckBox identifier=\"CSM_CLASS_EI_TO_MI\""));
		assertTrue(page, page.contains("<CheckBox identifier=\"NOTES\""));
		// CSM_CLASS_EI_TO_MI is offered but not ticked; only the supplier-item and notes boxes are
		// sent.
		s.get("/component/MIDuplicatorComponent?EVENT=dofinish&CSM_CLASS_MI_TO_SI=true&NOTES=true" + st);
		Object copy = value("SELECT OBJECT_ID FROM CDM_MANUFACTURER_ITEM WHERE CDM_ITEM_ID = ?", "T-MI-COPY");
		assertEquals("Test screw by maker", value("SELECT CDM_DESCRIPTION FROM CDM_MANUFACTURER_ITEM WHERE OBJECT_ID = ?", copy));
		assertEquals(1, count("SELECT COUNT(*) FROM CDM_MI_TO_MFR_ORG WHERE CDM_MI_PTR = ? AND CDM_MANUFACTURER_PTR = 105", copy));
		// The copied MI_TO_SI row points at the same supplier item, 62321.
		assertEquals(62321L, value("SELECT CDM_SI_PTR FROM CDM_MI_TO_SI WHERE CDM_MI_PTR = ?", copy));
		assertEquals("Copied with the item", value("SELECT CAST(NOTE_TEXT AS VARCHAR) FROM XD_NOTE WHERE OBJECT_ID = ?", copy));
		// The unticked box leaves the copy without any EI_TO_MI row.
		assertEquals(0, count("SELECT COUNT(*) FROM CDM_EI_TO_MI WHERE CDM_MI_PTR = ?", copy));
	}

	@Test
	public void anIdOfAnExistingItemLinksThatItemToTheOrganization() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// This manufacturer item's id is the one typed at step 1 below.
		insert("CDM_MANUFACTURER_ITEM " + ITEM, 62341L, 132, "T-MI-62341", "Test screw already in the catalog", "M", null, 105L);
		String st = "&STATE=" + state(s.get("/component/MIDuplicatorComponent?EVENT=load&ITEM_OBJID=62311&ORG_OBJID=105"));
		s.get("/component/MIDuplicatorComponent?EVENT=donext&e_CDM_ITEM_ID=T-MI-62341" + st);
		// An id already in the catalog makes the first donext link that item to 105 instead of
		// starting a copy.
		assertEquals(1, count("SELECT COUNT(*) FROM CDM_MI_TO_MFR_ORG WHERE CDM_MI_PTR = 62341 AND CDM_MANUFACTURER_PTR = 105"));
	}
}
