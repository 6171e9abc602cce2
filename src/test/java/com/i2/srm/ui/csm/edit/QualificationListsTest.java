/*
 * Exercises the qualification lists of an internal item: qualified manufacturers, manufacturer
 * items, supplier items and alternates. The qualifier is the item's CDM_ITEM_TO_CONS_ORG row,
 * known only when the edit component was loaded with an ORG_OBJID. With organization 101 that row
 * is 62502, and the assertions look rows up by that pointer. Each list component is loaded with
 * the same ITEM_OBJID and STATE before it is asked to attach, save or detach. All three tests
 * share item 62501, so rows added by one test can still be there during another.
 */
package com.i2.srm.ui.csm.edit;

import static com.i2.srm.ui.csm.HostSession.alert;
import static com.i2.srm.ui.csm.HostSession.attr;
import static com.i2.srm.ui.csm.HostSession.count;
import static com.i2.srm.ui.csm.HostSession.value;
import static com.i2.srm.ui.csm.edit.EditTestSupport.insert;
import static com.i2.srm.ui.csm.edit.EditTestSupport.state;
import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.HostSession;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

/** The qualification lists of an internal item at a company (Qualified Manufacturers / MI / SI components). */
public class QualificationListsTest {

	/**
	 * No spec pointer column here; these items need only ids, descriptions, types and creators.
	 */
	private static final String ITEM = "(OBJECT_ID, CLASS_ID, CDM_ITEM_ID, CDM_DESCRIPTION, CDM_ITEM_TYPE, CDM_CREATOR_PTR)";

	@BeforeClass
	public static void items() throws Exception {
		new HostSession();
		insert("CDM_INTERNAL_ITEM " + ITEM, 62501L, 134, "T-II-62501", "Item to qualify", "I", 101L);
		insert("CDM_ITEM_TO_CONS_ORG (OBJECT_ID, CLASS_ID, CDM_ITEM_PTR, CDM_CONSUMER_PTR)", 62502L, 137, 62501L, 101L);
		insert("CDM_MANUFACTURER_ITEM " + ITEM, 62503L, 132, "T-MI-62503", "Maker item to qualify", "M", 105L);
		insert("CDM_SUPPLIER_ITEM " + ITEM, 62504L, 133, "T-SI-62504", "Supplier item to qualify", "S", 109L);
	}

	@Test
	public void attachSaveAndDetachOnTheItemsQualifier() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// st holds both ITEM_OBJID and the STATE of the item edit load, and is appended to every
		// list request below.
		String st = "&ITEM_OBJID=62501&STATE=" + state(s.get("/component/IIEditComponent?EVENT=load&ITEM_OBJID=62501&ORG_OBJID=101"));
		s.get("/component/QualifiedManufacturersComponent?EVENT=load" + st);
		assertEquals("1 Item added.", alert(s.get("/component/QualifiedManufacturersComponent?EVENT=attach&OBJ_IDS=105" + st)));
		// A freshly attached manufacturer starts with the status Undergoing Qualification.
		assertEquals("Undergoing Qualification",
			value("SELECT CDM_STATUS FROM CDM_II_QUALIFIED_ORG WHERE CDM_QUALIFIER_PTR = 62502 AND CDM_QUALIFIED_ORG_PTR = 105"));
		// Row fields carry the row index as a suffix, so SELECTED_ROWS=0 pairs with e_CDM_STATUS_0
		// and e_CDM_PREFERENCE_0.
		s.get("/component/QualifiedManufacturersComponent?EVENT=dosave&SELECTED_ROWS=0&e_CDM_PREFERENCE_0=PREFERRED&e_CDM_STATUS_0=ACTIVE" + st);
		assertEquals("ACTIVE", value("SELECT CDM_STATUS FROM CDM_II_QUALIFIED_ORG WHERE CDM_QUALIFIER_PTR = 62502"));

		s.get("/component/QualifiedMIComponent?EVENT=load" + st);
		s.get("/component/QualifiedMIComponent?EVENT=attach&OBJ_IDS=62503" + st);
		// The attach first makes a CDM_EI_TO_MI link from the internal item to the manufacturer
		// item. The qualification row points at that link, not at 62503.
		Object link = value("SELECT OBJECT_ID FROM CDM_EI_TO_MI WHERE CDM_EI_PTR = 62501 AND CDM_MI_PTR = 62503");
		assertEquals(link, value("SELECT CDM_QUALIFIED_ITEM_PTR FROM CDM_II_QUALIFIED_MI WHERE CDM_QUALIFIER_PTR = 62502"));
		String page = s.get("/component/QualifiedMIComponent?EVENT=dosave&SELECTED_ROWS=0&e_CDM_PREFERENCE_0=PREFERRED"
			+ "&e_CDM_STATUS_0=ACTIVE&e_CDM_PREFERENCE_SCORE_0=75&e_CDM_ALLOCATION_PERCENTAGE_0=most" + st);
		// A non-numeric allocation rejects the whole row, so the valid score 75 is not saved
		// either.
		assertEquals("Allocation % :: Invalid value", alert(page));
		assertEquals(null, value("SELECT CDM_PREFERENCE_SCORE FROM CDM_II_QUALIFIED_MI WHERE CDM_QUALIFIER_PTR = 62502"));
		s.get("/component/QualifiedMIComponent?EVENT=dosave&SELECTED_ROWS=0&e_CDM_PREFERENCE_0=PREFERRED"
			+ "&e_CDM_STATUS_0=ACTIVE&e_CDM_PREFERENCE_SCORE_0=75&e_CDM_ALLOCATION_PERCENTAGE_0=60" + st);
		assertEquals(0, new BigDecimal(60).compareTo((BigDecimal) value(
			"SELECT CDM_ALLOCATION_PERCENTAGE FROM CDM_II_QUALIFIED_MI WHERE CDM_QUALIFIER_PTR = 62502")));

		s.get("/component/QualifiedSIComponent?EVENT=load" + st);
		page = s.get("/component/QualifiedSIComponent?EVENT=attach&OBJ_IDS=62504" + st);
		assertEquals(1, count("SELECT COUNT(*) FROM CDM_II_QUALIFIED_SI WHERE CDM_QUALIFIER_PTR = 62502"));
		Object row = value("SELECT OBJECT_ID FROM CDM_II_QUALIFIED_SI WHERE CDM_QUALIFIER_PTR = 62502");
		// Detach takes the row_id of the page row, found through the obj_id of the qualification
		// row, not the obj_id itself.
		page = s.get("/component/QualifiedSIComponent?EVENT=dodetach&SELECTED_ROWS=" + attr(page, "<Row obj_id=\"" + row + "\" row_id") + st);
		assertEquals("1 Removed.", alert(page));
		assertEquals(0, count("SELECT COUNT(*) FROM CDM_II_QUALIFIED_SI WHERE CDM_QUALIFIER_PTR = 62502"));
	}

	@Test
	public void withoutACompanyThereIsNoQualifierToAttachTo() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// Loaded without ORG_OBJID, so there is no qualifier and the attach must add no row.
		String st = "&ITEM_OBJID=62501&STATE=" + state(s.get("/component/IIEditComponent?EVENT=load&ITEM_OBJID=62501"));
		s.get("/component/QualifiedSuppliersComponent?EVENT=load" + st);
		s.get("/component/QualifiedSuppliersComponent?EVENT=attach&OBJ_IDS=110" + st);
		assertEquals(0, count("SELECT COUNT(*) FROM CDM_II_QUALIFIED_ORG WHERE CDM_QUALIFIED_ORG_PTR = 110"));
	}

	@Test
	public void supplierAndManufacturerItemAttachesWithoutAQualifierLeaveLaterEditsSaved() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String st = "&ITEM_OBJID=62501&STATE=" + state(s.get("/component/IIEditComponent?EVENT=load&ITEM_OBJID=62501"));
		s.get("/component/QualifiedSIComponent?EVENT=load" + st);
		s.get("/component/QualifiedSIComponent?EVENT=attach&OBJ_IDS=62504" + st);
		s.get("/component/QualifiedMIComponent?EVENT=load" + st);
		s.get("/component/QualifiedMIComponent?EVENT=attach&OBJ_IDS=62503" + st);
		// The alternates tab still attaches its row after the two list attaches that had no
		// qualifier to attach to.
		s.get("/component/IIAltComponent?EVENT=load" + st);
		s.get("/component/IIAltComponent?EVENT=attach&OBJ_IDS=602" + st);
		assertEquals(1, count("SELECT COUNT(*) FROM CDM_IRA WHERE CDM_INT_ITEM_PTR = 62501 AND CDM_ALTERNATE_PTR = 602"));
	}
}
