/*
 * Exercises the item edit's notes and attachments tabs and three selectors over HTTP through
 * HostSession, checking the XML answered and the notes and attachment tables. Every component
 * request after the first carries the STATE id that EditTestSupport.state reads from the loading
 * answer, so the component finds the state that load built; the notes and attachments calls also
 * name page=MIEditPage. The attachments component acts only while the item edit has its
 * attachments tab selected, which attachmentsTab arranges before each attachment test. Setup rows
 * use ids 62701 to 62705, and attachment 62705 belongs to supplier item 62702.
 */
package com.i2.srm.ui.csm.edit;

import static com.i2.srm.ui.csm.HostSession.count;
import static com.i2.srm.ui.csm.HostSession.value;
import static com.i2.srm.ui.csm.edit.EditTestSupport.insert;
import static com.i2.srm.ui.csm.edit.EditTestSupport.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/** The notes and attachments tabs of the item edit, and the selectors it opens (items, companies, categories). */
public class EditTabsTest {

	/**
	 * Column list shared by the manufacturer and supplier item inserts, so each of them passes six
	 * values in this order.
	 */
	private static final String ITEM = "(OBJECT_ID, CLASS_ID, CDM_ITEM_ID, CDM_DESCRIPTION, CDM_ITEM_TYPE, CDM_CREATOR_PTR)";

	@BeforeClass
	public static void items() throws Exception {
		new HostSession();
		insert("CDM_MANUFACTURER_ITEM " + ITEM, 62701L, 132, "T-MI-62701", "Item with notes and files", "M", 104L);
		// Both supplier items share the prefix T-SI-62702, so one wildcard search finds both; the
		// search is expected to list 62702 as row 0 and 62703 as row 1.
		insert("CDM_SUPPLIER_ITEM " + ITEM, 62702L, 133, "T-SI-62702-A", "Selectable one", "S", 109L);
		insert("CDM_SUPPLIER_ITEM " + ITEM, 62703L, 133, "T-SI-62702-B", "Selectable two", "S", 109L);
		insert("CDM_MANUFACTURER_ITEM " + ITEM, 62704L, 132, "T-MI-62704", "Item given an existing file", "M", 104L);
		// Attachment 62705 is owned by supplier item 62702, not by 62704, so attaching it to 62704
		// has to go through the selector.
		insert("XD_ATTACHMENT (ATTACHMENT_ID, OBJECT_ID, CLASS_ID, FILE_NAME, MIME_TYPE, DESCRIPTION)", 62705L, 62702L, 133,
			"t-si-62702.txt", "text/plain", "Supplier sheet");
	}

	@Test
	public void notesAreAddedEditedAndViewed() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// The load answer names the component's state id; st carries it, with the page name, into
		// every later notes call.
		String st = "&page=MIEditPage&STATE=" + state(s.get("/component/MIEditComponent?EVENT=load&ITEM_OBJID=62701&page=MIEditPage"));
		// An empty Notes element in list mode shows the item starts with no notes.
		assertTrue(s.get("/component/EditNotesComponent?EVENT=load" + st).contains("<Notes obj_id=\"62701\" mode=\"list\"></Notes>"));
		// add opens a blank note and save writes it with the title and text sent; the author
		// stored is the signed-in user, not a request parameter.
		s.get("/component/EditNotesComponent?EVENT=add" + st);
		s.get("/component/EditNotesComponent?EVENT=save&NOTE_TITLE=Packaging&NOTE_TEXT=Reel%20of%205000" + st);
		assertEquals("Reel of 5000", value("SELECT CAST(NOTE_TEXT AS VARCHAR) FROM XD_NOTE WHERE OBJECT_ID = 62701"));
		assertEquals("admin", value("SELECT AUTHOR FROM XD_NOTE WHERE OBJECT_ID = 62701"));
		// a note that is not in the list opens nothing
		assertTrue(s.get("/component/EditNotesComponent?EVENT=edit&NOTE_INDEX=3" + st).contains("mode=\"list\""));
		// Index 0 is the only note, so edit then save replaces its text instead of adding a row,
		// which the count of 1 below confirms.
		s.get("/component/EditNotesComponent?EVENT=edit&NOTE_INDEX=0" + st);
		s.get("/component/EditNotesComponent?EVENT=save&NOTE_TITLE=Packaging&NOTE_TEXT=Tray%20of%20100" + st);
		String page = s.get("/component/EditNotesComponent?EVENT=view&NOTE_INDEX=0" + st);
		assertTrue(page, page.contains("<CurrentNote label=\"Packaging\">Tray of 100</CurrentNote>"));
		assertEquals(1, count("SELECT COUNT(*) FROM XD_NOTE WHERE OBJECT_ID = 62701"));
		// refresh rebuilds the list from the stored note, showing its index and the new text.
		assertTrue(s.get("/component/EditNotesComponent?EVENT=refresh" + st).contains("<Note label=\"Packaging\" index=\"0\">Tray of 100</Note>"));
	}

	/** Signs in and opens the manufacturer item's edit page on its attachments tab; answers the page's parameters. */
	private static String attachmentsTab(HostSession s, long item) throws Exception {
		s.login();
		String st = "&page=MIEditPage&STATE=" + state(s.get("/component/MIEditComponent?EVENT=load&ITEM_OBJID=" + item + "&page=MIEditPage"));
		// Tab 5 is the attachments tab; the upload test below shows that with another tab selected
		// the attachments component ignores requests.
		s.get("/component/MIEditComponent?EVENT=tabchanged&TABID=5" + st);
		// load makes the attachments component read the item's files under the same state id.
		s.get("/component/CSMAttachmentsComponent?EVENT=load" + st);
		return st;
	}

	@Test
	public void aFileUploadedOnTheAttachmentsTabIsKeptWithTheItem() throws Exception {
		HostSession s = new HostSession();
		String st = attachmentsTab(s, 62701);
		// The boundary must match the one named in the Content-Type header and must not occur
		// inside any part's content.
		String boundary = "----edit62701";
		// Three parts: the title field, a text file, and a second file field with an empty
		// filename and empty content; every line ends in CRLF and the closing boundary ends in
		// '--', as multipart/form-data requires.
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"AttachFileTitle\"\r\n\r\nDatasheet\r\n"
			+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"FILE\"; filename=\"t-mi-62701.txt\"\r\n"
			+ "Content-Type: text/plain\r\n\r\nsize 0603, 10 kOhm\r\n"
			+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"FILE2\"; filename=\"\"\r\n"
			+ "Content-Type: application/octet-stream\r\n\r\n\r\n--" + boundary + "--\r\n";
		String page = s.post("/component/CSMAttachmentsComponent?EVENT=attachLocal" + st,
			"multipart/form-data; boundary=" + boundary, body.getBytes(StandardCharsets.UTF_8));
		// status holds the HTTP code of the session's last request; the page is passed as the
		// failure message.
		assertEquals(page, 200, s.status);
		assertTrue(page, page.contains("t-mi-62701.txt"));
		// the empty file field adds nothing
		assertEquals(1, count("SELECT COUNT(*) FROM XD_ATTACHMENT WHERE OBJECT_ID = 62701"));
		// The title field becomes the attachment's DESCRIPTION and the file's bytes its CONTENT,
		// read back as UTF-8 text.
		assertEquals("Datasheet", value("SELECT DESCRIPTION FROM XD_ATTACHMENT WHERE OBJECT_ID = 62701"));
		assertEquals("size 0603, 10 kOhm", value("SELECT UTF8TOSTRING(CAST(CONTENT AS VARBINARY)) FROM XD_ATTACHMENT WHERE OBJECT_ID = 62701"));
		// a detached file is no longer listed for the item
		page = s.get("/component/CSMAttachmentsComponent?EVENT=detach&ROW=0" + st);
		assertFalse(page, page.contains("t-mi-62701.txt"));
		assertEquals(0, count("SELECT COUNT(*) FROM XD_ATTACHMENT WHERE OBJECT_ID = 62701"));
		// on another tab the attachments component does nothing
		s.get("/component/MIEditComponent?EVENT=tabchanged&TABID=6" + st);
		s.post("/component/CSMAttachmentsComponent?EVENT=attachLocal" + st, "multipart/form-data; boundary=" + boundary,
			body.getBytes(StandardCharsets.UTF_8));
		assertEquals(0, count("SELECT COUNT(*) FROM XD_ATTACHMENT WHERE OBJECT_ID = 62701"));
	}

	@Test
	public void anExistingFileChosenOnTheSelectorIsAttached() throws Exception {
		HostSession s = new HostSession();
		String st = attachmentsTab(s, 62704);
		// selectExisting hands over to the attachment selector; follow is given the name of the
		// component the answer points to.
		s.get("/component/CSMAttachmentsComponent?EVENT=selectExisting" + st);
		String page = s.follow("CSMAttachmentSelectorPage");
		// The selector lists files of other items, naming each file's owning item in the owner
		// attribute.
		assertTrue(page, page.contains("<Attachment owner=\"62702\" obj_id=\"62705\" fileName=\"t-si-62702.txt\">Supplier sheet<"));
		// ATTACHMENT_OBJIDS names the picked file; the answer points back to the attachments
		// component, which then lists it under item 62704.
		s.get("/component/CSMAttachmentSelectorPage?EVENT=select&ATTACHMENT_OBJIDS=62705" + st);
		page = s.follow("CSMAttachmentsComponent");
		assertTrue(page, page.contains("<Attachments obj_id=\"62704\"><Attachment ") && page.contains(">Supplier sheet<"));
		// The file's row still has owner 62702, so attaching it to 62704 leaves the original row
		// in place.
		assertEquals(1, count("SELECT COUNT(*) FROM XD_ATTACHMENT WHERE ATTACHMENT_ID = 62705 AND OBJECT_ID = 62702"));
	}

	@Test
	public void selectorsListWhatCanBeChosen() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// The multiple item selector starts with init for the supplier item class; it needs no
		// page parameter.
		String st = "&STATE=" + state(s.get("/component/MultipleItemSelectorComponent?EVENT=init&CLS_NAME=CDM_SUPPLIER_ITEM"));
		// The trailing '*' is a wildcard, so both T-SI-62702-A and T-SI-62702-B match.
		String page = s.get("/component/MultipleItemSelectorComponent?EVENT=search&s_CDM_ITEM_ID=T-SI-62702*" + st);
		assertTrue(page, page.contains("<Row obj_id=\"62702\" row_id=\"0\">") && page.contains("<Row obj_id=\"62703\" row_id=\"1\">"));
		// SELECTED_ROWS takes row ids, not object ids: row 1 is object 62703.
		page = s.get("/component/MultipleItemSelectorComponent?EVENT=select&SELECTED_ROWS=1" + st);
		assertTrue(page, page.contains("<Row obj_id=\"62703\" row_id=\"1\" selected=\"true\">"));
		// A prefix no item has gives an answer without any Row element.
		assertFalse(s.get("/component/MultipleItemSelectorComponent?EVENT=search&s_CDM_ITEM_ID=T-SI-62709*" + st).contains("<Row "));

		// companies that already qualify the item (Ohmtek, 103, for internal item 601 at Acme) are not offered
		st = "&STATE=" + state(s.get("/component/IIEditComponent?EVENT=load&ITEM_OBJID=601&ORG_OBJID=101"));
		// The qualified manufacturers tab is loaded under the item edit's state before the
		// selector opens, so invokerComponent can name it and the companies it already lists are
		// left out.
		s.get("/component/QualifiedManufacturersComponent?EVENT=load&ITEM_OBJID=601" + st);
		page = s.get("/component/CEItemSelectorComponent?EVENT=init&CLS_NAME=CDM_ORGANIZATION&ORG_TYPE=MFR"
			+ "&invokerComponent=QualifiedManufacturersComponent" + st);
		assertTrue(page, page.contains("<Row obj_id=\"104\""));
		assertFalse(page, page.contains("<Row obj_id=\"103\""));
		assertFalse(page, page.contains("<Row obj_id=\"107\""));

		// The category browser takes no STATE; RETURN_COMPONENT names where a chosen category goes
		// and is echoed back in the tree page.
		s.get("/component/SpecCategoryBrowserComponent?EVENT=init&RETURN_COMPONENT=MIEditComponent");
		// Selecting a class by its label lists the categories under it by database name.
		page = s.get("/component/SpecCategoryBrowserComponent?EVENT=selectclassintree&CLS_LABEL=Electrical%20Components"
			+ "&RETURN_COMPONENT=MIEditComponent");
		assertTrue(page, page.contains("dbname=\"CAT_RESISTORS\"") && page.contains("dbname=\"CAT_CAPACITORS\""));
		assertTrue(page, page.contains("<ReturnComponent>MIEditComponent</ReturnComponent>"));
	}
}
