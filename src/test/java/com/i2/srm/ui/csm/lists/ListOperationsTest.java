/*
 * Exercises the list dialog's operations as two requests: DIALOG sets up an event type with its
 * chosen lists or rows, then PERFORM carries it out. The test then reads CSM_LIST and
 * CSM_LIST_ELEMENT in the H2 catalog through ListTestSupport. EVENT_TYPE selects the operation on
 * both calls. The dialog call and, where used, a ListLogic call that makes a list current come
 * before the perform call that acts on them. Lists the tests make are named "T10 ..." and looked
 * up by name with listId. info() reads the perform answer's message: "0" for success, otherwise
 * the text shown to the user.
 */
package com.i2.srm.ui.csm.lists;

import static com.i2.srm.ui.csm.lists.ListTestSupport.column;
import static com.i2.srm.ui.csm.lists.ListTestSupport.listId;
import static com.i2.srm.ui.csm.lists.ListTestSupport.logic;
import static com.i2.srm.ui.csm.lists.ListTestSupport.pageValue;
import static com.i2.srm.ui.csm.lists.ListTestSupport.signIn;
import static com.i2.srm.ui.csm.lists.ListTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.i2.explore.xdapi.H2Catalog;
import com.i2.srm.ui.csm.HostSession;
import com.i2.srm.ui.csm.integration.CatalogRequestTest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The list operations of the list dialog (ListDialogPerformLogic events), each on lists it creates itself, reading
 * the sample lists 1011 (3 rows: manufacturer item links 451, 454, 455) and 1012 (2 rows) and 64011 (one item twice).
 */
public class ListOperationsTest {

	/**
	 * Sets up an operation: the event type and the lists or rows it acts on.
	 */
	private static final String DIALOG = "ListDialogLogic/displayDialog";
	/**
	 * Carries out the operation set up by the last dialog call.
	 */
	private static final String PERFORM = "ListDialogPerformLogic/displayPerform";
	/**
	 * The message a perform answers when the new name is already taken.
	 */
	private static final String DUPLICATE_NAME = "A list with this name already exists.";

	/**
	 * The item links of one list's rows, ordered by row id.
	 */
	private static List<String> items(String listId) throws Exception {
		return column("SELECT MIMO_PTR FROM CSM_LIST_ELEMENT WHERE LIST_PTR = ? ORDER BY OBJECT_ID", listId);
	}

	/**
	 * "0" after a successful perform, otherwise the dialog's message.
	 */
	private static String info(String page) {
		return pageValue(page, "LIST_DIALOG_PERFORM_INFO");
	}

	/** Creates an empty item list through the create dialog (its type picker offers ITEMS at index 1). */
	private static String create(HostSession s, String name) throws Exception {
		// The dialog's HTML comes escaped inside the answer, hence &lt; and &quot;. The check
		// makes sure option 1 is Items before NEWLISTTYPE 1 is sent.
		assertTrue(logic(s, DIALOG, "EVENT_TYPE", "306", "INIT", "ON", "CREATENEW", "ON").contains("&lt;OPTION value=&quot;1&quot;&gt;Items"));
		// Create is event 306 on both calls; "0" means the list was written.
		assertEquals("0", info(logic(s, PERFORM, "EVENT_TYPE", "306", "NEWLISTNAME", name, "NEWLISTDESC", "made by a test", "NEWLISTTYPE", "1")));
		return listId(name);
	}

	@Test
	public void createAnEmptyListAndRefuseTheSameNameAgain() throws Exception {
		HostSession s = signIn("admin");
		String id = create(s, "T10 empty");
		// The Items type chosen as option 1 is stored as list type 64001.
		assertEquals("64001", value("SELECT LIST_TYPE_PTR FROM CSM_LIST WHERE OBJECT_ID = ?", id));
		assertEquals("made by a test", value("SELECT LIST_DESC FROM CSM_LIST WHERE OBJECT_ID = ?", id));
		// A second create with the same name is refused, and the count that follows shows no
		// second row was written.
		assertEquals(DUPLICATE_NAME, info(logic(s, PERFORM, "EVENT_TYPE", "306", "NEWLISTNAME", "T10 empty", "NEWLISTTYPE", "1")));
		assertEquals("1", value("SELECT COUNT(*) FROM CSM_LIST WHERE LIST_NAME = 'T10 empty'"));
	}

	@Test
	public void saveAsMergeRenameAndDelete() throws Exception {
		HostSession s = signIn("admin");
		// A list is chosen by a box named o_<listId>; the value sent here repeats the name.
		logic(s, DIALOG, "EVENT_TYPE", "301", "INIT", "ON", "o_1011", "o_1011");
		assertEquals("0", info(logic(s, PERFORM, "EVENT_TYPE", "301", "NEWLISTNAME", "T10 copy")));
		assertEquals(Arrays.asList("451", "454", "455"), items(listId("T10 copy")));
		assertEquals("3", value("SELECT ROW_COUNT FROM CSM_LIST WHERE OBJECT_ID = ?", listId("T10 copy")));
		// Save as is refused under an existing list's name.
		assertEquals(DUPLICATE_NAME, info(logic(s, PERFORM, "EVENT_TYPE", "301", "NEWLISTNAME", "Lab passives")));

		// Merge of 1011 and 1012. 1012 is chosen in the minus-signed form that the buyer's list
		// manager also shows for a list shared with it.
		logic(s, DIALOG, "EVENT_TYPE", "302", "INIT", "ON", "o_1011", "o_1011", "o_-1012", "o_-1012");
		assertEquals("0", info(logic(s, PERFORM, "EVENT_TYPE", "302", "NEWLISTNAME", "T10 merged")));
		// 3 rows of 1011 plus 2 of 1012 give 5, both in ROW_COUNT and in the element rows.
		assertEquals("5", value("SELECT ROW_COUNT FROM CSM_LIST WHERE OBJECT_ID = ?", listId("T10 merged")));
		assertEquals(5, items(listId("T10 merged")).size());

		// the current list (1012) saved as a new list
		logic(s, "ListLogic/displayResultTable", "myLists", "1012");
		// Event 309 saves the list that the displayResultTable call just made current, so it needs
		// no list box.
		assertEquals("0", info(logic(s, PERFORM, "EVENT_TYPE", "309", "NEWLISTNAME", "T10 saved as")));
		assertEquals(Arrays.asList("457", "459"), items(listId("T10 saved as")));

		String copy = listId("T10 copy");
		logic(s, DIALOG, "EVENT_TYPE", "303", "INIT", "ON", "o_" + copy, "o_" + copy);
		// Rename answers its own message rather than "0".
		assertEquals("List renamed.", info(logic(s, PERFORM, "EVENT_TYPE", "303", "NEWLISTNAME", "T10 renamed")));
		assertEquals("T10 renamed", value("SELECT LIST_NAME FROM CSM_LIST WHERE OBJECT_ID = ?", copy));
		logic(s, DIALOG, "EVENT_TYPE", "304", "INIT", "ON", "o_" + copy, "o_" + copy);
		assertEquals("0", info(logic(s, PERFORM, "EVENT_TYPE", "304")));
		// Delete removes the list row, so the lookup answers null, and removes its element rows
		// too.
		assertNull(value("SELECT LIST_NAME FROM CSM_LIST WHERE OBJECT_ID = ?", copy));
		assertTrue(items(copy).isEmpty());
	}

	@Test
	public void aListSharedWithBuyersIsSeenByTheBuyerUntilUnshared() throws Exception {
		HostSession s = signIn("admin");
		String id = create(s, "T10 shared");
		logic(s, DIALOG, "EVENT_TYPE", "305", "INIT", "ON", "o_" + id, "o_" + id);
		// Event 305 shares the chosen list with the Buyers group.
		assertEquals("0", info(logic(s, PERFORM, "EVENT_TYPE", "305", "USER_GROUPS", "Buyers")));
		// the group map points at the Buyers row of the user group class (22)
		assertEquals(Arrays.asList("22"), column("SELECT CSM_USER_GROUP_PTR FROM CSM_LIST_GROUP_MAP WHERE LIST_PTR = ?", id));
		String buyers = logic(signIn("buyer"), "ListManagerLogic/displayResultTable");
		// The buyer's list manager shows the shared list under a box with a minus-signed id.
		assertTrue(buyers, buyers.contains("o_-" + id));
		// Event 314 is sent with no dialog call of its own, after the share; the map rows for this
		// list must then be gone.
		assertEquals("0", info(logic(s, PERFORM, "EVENT_TYPE", "314")));
		assertTrue(column("SELECT CSM_USER_GROUP_PTR FROM CSM_LIST_GROUP_MAP WHERE LIST_PTR = ?", id).isEmpty());
	}

	@Test
	public void saveQuantitiesAndDescriptionThenRemoveAndCopyRows() throws Exception {
		HostSession s = signIn("admin");
		logic(s, DIALOG, "EVENT_TYPE", "301", "INIT", "ON", "o_1011", "o_1011");
		logic(s, PERFORM, "EVENT_TYPE", "301", "NEWLISTNAME", "T10 rows");
		String id = listId("T10 rows");
		String target = create(s, "T10 rows target");
		// Row ids in id order, so rows.get(i) is the i-th row of the copy. Row boxes are named
		// o_<index>_<rowId> and quantity fields qty_<index>_<rowId>.
		List<String> rows = column("SELECT OBJECT_ID FROM CSM_LIST_ELEMENT WHERE LIST_PTR = ? ORDER BY OBJECT_ID", id);
		logic(s, "ListLogic/displayResultTable", "myLists", id);

		// Event 308 saves the checked row's quantity and the list's description in one perform.
		assertEquals("0", info(logic(s, PERFORM, "EVENT_TYPE", "308", "CURRENT_SCREEN", "3", "ListDesc", "Counted again",
			"o_0_" + rows.get(0), "on", "qty_0_" + rows.get(0), "500")));
		// QUANTITY is stored with four decimals, so 500 reads back as "500.0000".
		assertEquals("500.0000", value("SELECT QUANTITY FROM CSM_LIST_ELEMENT WHERE OBJECT_ID = ?", rows.get(0)));
		assertEquals("Counted again", value("SELECT LIST_DESC FROM CSM_LIST WHERE OBJECT_ID = ?", id));

		// Event 312 copies the third row (item 455) into the target list named by NEWLIST.
		logic(s, DIALOG, "EVENT_TYPE", "312", "CURRENT_SCREEN", "3", "INIT", "ON", "o_2_" + rows.get(2), "on");
		assertEquals("0", info(logic(s, PERFORM, "EVENT_TYPE", "312", "CURRENT_SCREEN", "3", "NEWLIST", "T10 rows target")));
		assertEquals(Arrays.asList("455"), items(target));
		// Copying the same row again is refused with a message, and the target keeps a single 455.
		assertEquals("The item is already in the list.",
			info(logic(s, PERFORM, "EVENT_TYPE", "312", "CURRENT_SCREEN", "3", "NEWLIST", "T10 rows target")));
		assertEquals(Arrays.asList("455"), items(target));

		// Event 310 removes the second row (454); ROW_COUNT drops from 3 to 2.
		logic(s, DIALOG, "EVENT_TYPE", "310", "CURRENT_SCREEN", "3", "INIT", "ON", "o_1_" + rows.get(1), "on");
		assertEquals("0", info(logic(s, PERFORM, "EVENT_TYPE", "310", "CURRENT_SCREEN", "3")));
		assertEquals(Arrays.asList("451", "455"), items(id));
		assertEquals("2", value("SELECT ROW_COUNT FROM CSM_LIST WHERE OBJECT_ID = ?", id));
	}

	@Test
	public void addSelectedSearchResultRowsToAList() throws Exception {
		HostSession s = signIn("admin");
		String target = create(s, "T10 capacitors");
		String results = "/component/CSMExResultsComponent?EVENT=";
		s.get("/component/CSMExSearchComponent?EVENT=load");
		String page = s.get(results + "load&SMART_SEARCH_TEXTFIELD=Capacitor");
		// The results' state id comes from the component's own tag on the loaded page.
		String state = ListTestSupport.all(page, "component=\"CSMExResultsComponent\" state=\"(\\d+)\"").get(0);
		// the first and third capacitor (catalog rows 304 and 306: manufacturer item links 454 and 456)
		s.get(results + "addtolist&SELECTED_ROWS=0,2&page=CSMExResultsPage&STATE=" + state);
		// The addtolist event answers a redirect.
		assertEquals(302, s.status);
		logic(s, DIALOG, "EVENT_TYPE", "307", "CURRENT_SCREEN", "2");
		// Event 307 adds the rows held from the results (screen 2) to the list named by NEWLIST.
		assertEquals("0", info(logic(s, PERFORM, "EVENT_TYPE", "307", "CURRENT_SCREEN", "2", "NEWLIST", "T10 capacitors")));
		assertEquals(Arrays.asList("454", "456"), items(target));
		assertEquals("2", value("SELECT ROW_COUNT FROM CSM_LIST WHERE OBJECT_ID = ?", target));
		// the recalculated totals go by the currency of each row's price row (904: 0.25 USD, 906: 1.40 EUR)
		List<String> rows = column("SELECT OBJECT_ID FROM CSM_LIST_ELEMENT WHERE LIST_PTR = ? ORDER BY OBJECT_ID", target);
		logic(s, "ListLogic/displayResultTable", "myLists", target);
		String prices = pageValue(logic(s, "ListLogic/displayResultTable", "myLists", target, "RECALCULATE", "ON",
			"o_0_" + rows.get(0), "on", "o_1_" + rows.get(1), "on"), "LIST_DETAILS_PRICE_HTML");
		// Each currency gets its own total; the EUR total is expected with a decimal comma, 1,40.
		assertTrue(prices, prices.contains("USD Total&amp;nbsp;&amp;nbsp;0.25") && prices.contains("EUR Total&amp;nbsp;&amp;nbsp;1,40"));
		// normalized to the user's currency (USD): 0.25 + 1.40 EUR at the rates 1.0 and 1.1
		prices = pageValue(logic(s, "ListLogic/displayResultTable", "myLists", target, "myColDispList", "Normalized price",
			"RECALCULATE", "ON", "o_0_" + rows.get(0), "on", "o_1_" + rows.get(1), "on"), "LIST_DETAILS_PRICE_HTML");
		// 0.25 × 1.0 + 1.40 × 1.1 = 0.25 + 1.54 = 1.79 USD.
		assertTrue(prices, prices.contains("USD: 1.79"));
	}

	@Test
	public void aResultRowLeftWithoutQuantityDoesNotTakeThePreviousRowsQuantity() throws Exception {
		HostSession s = signIn("admin");
		String target = create(s, "T10 quantities");
		String results = "/component/CSMExResultsComponent?EVENT=";
		s.get("/component/CSMExSearchComponent?EVENT=load");
		String page = s.get(results + "load&SMART_SEARCH_TEXTFIELD=Capacitor");
		String state = ListTestSupport.all(page, "component=\"CSMExResultsComponent\" state=\"(\\d+)\"").get(0);
		// 7 of the first capacitor (row 304), the second one's (305) quantity field cleared
		s.get(results + "addtolist&SELECTED_ROWS=0,1&qty_0_304=7&qty_1_305=&page=CSMExResultsPage&STATE=" + state);
		logic(s, DIALOG, "EVENT_TYPE", "307", "CURRENT_SCREEN", "2");
		assertEquals("0", info(logic(s, PERFORM, "EVENT_TYPE", "307", "CURRENT_SCREEN", "2", "NEWLIST", "T10 quantities")));
		// Ordered by item link, so the first capacitor's 7 comes first. The row whose field was
		// sent empty gets 1.0000, not the 7 sent before it.
		assertEquals(Arrays.asList("7.0000", "1.0000"),
			column("SELECT QUANTITY FROM CSM_LIST_ELEMENT WHERE LIST_PTR = ? ORDER BY MIMO_PTR", target));
	}

	@Test
	public void addTheItemOfTheDetailsPage() throws Exception {
		// a catalog request to view manufacturer part 451 starts on its details page (screen 7)
		HostSession s = new HostSession();
		// The public post helper signs in as admin and starts the session on part 451's details
		// page.
		CatalogRequestTest.post(s, "PROC1", "VIEW", "proc1-secret", "<Items><Item><ItemID><ManufacturerPartNumber>RC0603FR-0710K"
			+ "</ManufacturerPartNumber><ManufacturerPartObjectID>451</ManufacturerPartObjectID></ItemID></Item></Items>");
		assertTrue(s.get("/component/IntegrationInit").contains("itemdetails.jsp"));
		// Loads the details of the item the request named, so event 318 has an item to add.
		s.get("/logic/module.itemdetails.ItemDetailsLogic/getItemDetails?BASE_CLASS=MI");
		String target = create(s, "T10 from details");
		logic(s, DIALOG, "EVENT_TYPE", "318", "CURRENT_SCREEN", "7", "INIT", "ON");
		assertEquals("0", info(logic(s, PERFORM, "EVENT_TYPE", "318", "CURRENT_SCREEN", "7", "NEWLIST", "T10 from details")));
		assertEquals(Arrays.asList("451"), items(target));
		// The three columns are joined with || into one string: base price row 901, quantity 1 and
		// price 0.12, all stored with four decimals.
		assertEquals("901 1.0000 0.1200", value("SELECT BASE_PRICE_PTR || ' ' || QUANTITY || ' ' || PRICE FROM CSM_LIST_ELEMENT WHERE LIST_PTR = ?", target));
	}

	@Test
	public void addTheItemOfTheDetailsPageOpenedFromTheResults() throws Exception {
		HostSession s = signIn("admin");
		String target = create(s, "T10 details of a result");
		s.get("/component/CSMExSearchComponent?EVENT=load");
		s.get("/component/CSMExResultsComponent?EVENT=load&SMART_SEARCH_TEXTFIELD=Capacitor");
		// the third capacitor's details (catalog row 306: manufacturer item link 456)
		s.get("/logic/module.itemdetails.ItemDetailsLogic/getItemDetails?CURRENT_SCREEN=2&ROWID=2&OBJID=306&BASE_CLASS=Manufacturer%20Item");
		// The details were opened from results row 2 (catalog row 306), so 318 adds that row's
		// item link 456.
		logic(s, DIALOG, "EVENT_TYPE", "318", "CURRENT_SCREEN", "7", "INIT", "ON");
		assertEquals("0", info(logic(s, PERFORM, "EVENT_TYPE", "318", "CURRENT_SCREEN", "7", "NEWLIST", "T10 details of a result")));
		assertEquals(Arrays.asList("456"), items(target));
	}

	@Test
	public void addingSelectedRowsSkipsAnItemSelectedTwice() throws Exception {
		HostSession s = signIn("admin");
		String target = create(s, "T10 twins");
		logic(s, "ListLogic/displayResultTable", "myLists", "64011");
		logic(s, DIALOG, "EVENT_TYPE", "307", "CURRENT_SCREEN", "3", "INIT", "ON", "o_0_64021", "on", "o_1_64022", "on");
		// List 64011 holds item 451 on two rows. Adding both adds 451 once and answers the
		// duplicate message.
		assertEquals("The item is already in the list.", info(logic(s, PERFORM, "EVENT_TYPE", "307", "CURRENT_SCREEN", "3", "NEWLIST", "T10 twins")));
		assertEquals(Arrays.asList("451"), items(target));
		// On screen 5 no rows are held for this event, so the perform answers the message asking
		// for a row.
		assertEquals("Select at least one row.", info(logic(s, PERFORM, "EVENT_TYPE", "307", "CURRENT_SCREEN", "5", "NEWLIST", "T10 twins")));
	}

	@Test
	public void addARowWithAndWithoutItsPrice() throws Exception {
		HostSession s = signIn("admin");
		String target = create(s, "T10 priced");
		logic(s, "ListLogic/displayResultTable", "myLists", "1011");
		// 323: the row of 1023 without price information, priced by SpecialPrice on its supplier link 555 (row 905, 0.60)
		logic(s, DIALOG, "EVENT_TYPE", "323", "CURRENT_SCREEN", "3", "INIT", "ON", "ROW_ID", "2");
		// Event 323 adds the list's row 2 without its price; the price is then found by
		// SpecialPrice on link 555, 0.60.
		assertEquals("0", info(logic(s, PERFORM, "EVENT_TYPE", "323", "CURRENT_SCREEN", "3", "NEWLIST", "T10 priced")));
		assertEquals(Arrays.asList("455"), items(target));
		assertEquals("0.6000", value("SELECT PRICE FROM CSM_LIST_ELEMENT WHERE LIST_PTR = ?", target));
		// 320: the row of 1022 (100 pieces) priced with its quantity break (10 % off 0.25)
		logic(s, DIALOG, "EVENT_TYPE", "320", "CURRENT_SCREEN", "3", "INIT", "ON", "ROW_ID", "1");
		// Event 320 adds row 1 with its quantity of 100, which reaches a quantity break.
		assertEquals("0", info(logic(s, PERFORM, "EVENT_TYPE", "320", "CURRENT_SCREEN", "3", "NEWLIST", "T10 priced")));
		// 10 % off 0.25 gives 0.225, stored as "0.2250".
		assertEquals("0.2250", value("SELECT PRICE FROM CSM_LIST_ELEMENT WHERE LIST_PTR = ? AND MIMO_PTR = 454", target));
		// 399 (pricing page) with no priced rows held
		assertEquals("Select at least one row.", info(logic(s, PERFORM, "EVENT_TYPE", "399", "NEWLIST", "T10 priced")));
	}

	@Test
	public void aCreditRowKeepsItsMinusSignAndARowWithoutPriceAddsNothingToItsCurrencysTotal() throws Exception {
		HostSession s = signIn("admin");
		String target = create(s, "T10 unpriced");
		// 2 x -0.25 USD, then a row of no price (and no price type or method, so the rows' own prices are totalled);
		// both take USD from their base price rows 904 and 901
		try (Connection c = H2Catalog.open(); PreparedStatement ps = c.prepareStatement("INSERT INTO CSM_LIST_ELEMENT (OBJECT_ID,"
			+ " CLASS_ID, LIST_PTR, MIMO_PTR, SISO_PTR, BASE_PRICE_PTR, QUANTITY, PRICE) VALUES (?, 156, ?, ?, ?, ?, ?, ?)")) {
			// Each array is OBJECT_ID, MIMO_PTR, SISO_PTR, BASE_PRICE_PTR, QUANTITY, PRICE. The
			// second row's price is null.
			Object[][] rows = {{65701L, 454L, 554L, 904L, 2, -0.25}, {65702L, 451L, 551L, 901L, 1, null}};
			// Each row fills parameter 1 with its id and parameter 2 with the target list; its
			// remaining values go to parameters 3 to 7.
			for (Object[] row : rows) {
				ps.setObject(1, row[0]);
				ps.setObject(2, Long.valueOf(target));
				// row[i] goes to parameter i + 2, skipping the list parameter, so MIMO_PTR lands
				// at 3 and PRICE at 7.
				for (int i = 1; i < row.length; i++) {
					ps.setObject(i + 2, row[i]);
				}
				ps.executeUpdate();
			}
		}
		// Makes the target list current before the recalculation call that names its rows.
		logic(s, "ListLogic/displayResultTable", "myLists", target);
		String prices = pageValue(logic(s, "ListLogic/displayResultTable", "myLists", target, "RECALCULATE", "ON",
			"o_0_65701", "on", "o_1_65702", "on"), "LIST_DETAILS_PRICE_HTML");
		// 2 × -0.25 = -0.50 keeps its sign, and the row with no price adds nothing to the USD
		// total.
		assertTrue(prices, prices.contains("USD Total&amp;nbsp;&amp;nbsp;-0.50"));
	}
}
