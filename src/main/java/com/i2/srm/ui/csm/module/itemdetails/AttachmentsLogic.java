/*
 * Serves the item-details attachment and notes pages by finding the XD object behind the selected
 * item, loading its attachments or notes into the session's ModelManager, optionally inserting a
 * new note, and turning the stored data into XMLTable rows for the page. Entry methods fetch
 * ModelManager from the session and keep it in the mm field, which the table builders then read.
 * So getAttachments must run before createTableRows, and getNotes before createNotesTableRows, on
 * the same instance. getNotes also leaves the queried notes item set in _notesItemset, the source
 * of the note rows. getImageFile copies one attachment, chosen by the INDEX query value, to the
 * server temp directory and publishes its web URL.
 */
package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDNote;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.xml.XMLData;
import com.i2.srm.ui.csm.xml.XMLFactory;
import com.i2.srm.ui.csm.xml.XMLHeader;
import com.i2.srm.ui.csm.xml.XMLRecord;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

/**
 * UI logic for the attachments and notes of the selected item's part object (manufacturer, supplier or
 * internal item). Reads attachments and notes through the XD API, stores them in the ModelManager and
 * builds the XML tables that the jsp pages render.
 *
 * Page Attributes
 *   "TABLE_ROWS"      : XMLTable
 *   "NOTE_TABLE_ROWS" : XMLTable
 *   "ITEM_SET"        : XDItemSet
 *   "URL"             : String
 */
public class AttachmentsLogic extends AppLogic {

	/**
	 * The factory is created once per instance from the inherited session and reused by both table
	 * builders.
	 */
	public AttachmentsLogic() {
		_xmlFactory = new XMLFactory(i2Session);
	}

	public void getAttachments() throws Exception { 

		// get attachment list from the part object of the selected item
		// and store it in the model manager for rendering by jsp
		mm = (ModelManager)i2Session.get("MODEL_MANAGER");
		String baseClass = null;
		String objectID = null;

		ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
		if(null != idhRep)
			baseClass = idhRep.getBaseClass();
		
		// Only the three listed base classes map to a part object ID. Any other value, or a
		// missing header repository, leaves objectID null, so no object is read and the model
		// manager's attachment list keeps whatever it held.
		if (baseClass != null) {
			if (baseClass.equals("Manufacturer Item")) 	
				objectID = mm.getIDHRep().getMfrPartObjId();
			else if (baseClass.equals("Supplier Item")) 	
				objectID = mm.getIDHRep().getSupPartObjId();
			else if (baseClass.equals("Internal Item")) 	
				objectID = mm.getIDHRep().getIntPartObjId();
		}

		XDConnection conn = mm.getConnection();
		
		XDObject xdObj=null;
		if(objectID!= null){
			xdObj = conn.getXDObject(objectID);
		}

		XDAttachment[] itemAttachmentArr = null;
		// Whether or not an object is found, the commerce attachment list is set to null at the
		// end of this method.
		if (xdObj != null) {
			if(DiscoveryConstants.DEBUG) {
				CommonFunc.debug("xdObj is not null");
			}

			// The selected item in the session is cleared only when a part object was found.
			i2Session.set("SELECTED_ITEM",null);
			// get and set the attachment
			itemAttachmentArr = xdObj.getAttachments();

			mm.setAttachment(itemAttachmentArr);   
		}
		// set the commerce attachment for the attachment page
      mm.setCommerceAttachment(null);  

	}

	/**
	 * Optionally inserts a new note when SAVE_CLICKED is Y, then queries every note whose Entity
	 * ID matches the part object and keeps that item set in _notesItemset. The insert runs first
	 * so the new note is already in the query result.
	 */
	public void getNotes() throws Exception { 

		if( DiscoveryConstants.DEBUG){
			CommonFunc.debug("Entering getNotes");
		}

		mm = (ModelManager)i2Session.get("MODEL_MANAGER");
		XDItem xdItem = (XDItem) i2Session.get("SELECTED_ITEM");


		String baseClass = null;
		String objectID = null;

		if(null != mm.getIDHRep())
			baseClass = mm.getIDHRep().getBaseClass();
		
		// Part object resolution matches getAttachments: the base class selects which header
		// repository ID becomes the note's entity.
		if (baseClass != null) {
			if (baseClass.equals("Manufacturer Item")) 	
				objectID = mm.getIDHRep().getMfrPartObjId();
			else if (baseClass.equals("Supplier Item")) 	
				objectID = mm.getIDHRep().getSupPartObjId();
			else if (baseClass.equals("Internal Item")) 	
				objectID = mm.getIDHRep().getIntPartObjId();
		}
		
		XDConnection notesConn = mm.getConnection();
		// The Notes class must have a DETAIL form with a helper form; the helper form carries the
		// Entity ID filter used for the query below.
		XDClass notesCls = notesConn.getXDClassByName("Notes");
		XDForm notesform = notesCls.getXDFormByName("DETAIL");
		XDForm notesHelperForm = notesform.getHelperXDForm();

		XDObject xdObj= null;
		if(objectID!= null){
			xdObj =   notesConn.getXDObject(objectID);
		}

		if( DiscoveryConstants.DEBUG){
			CommonFunc.debug("xdItem = "+ xdItem);
		}

		if( DiscoveryConstants.DEBUG){
			CommonFunc.debug("objectID = "+ objectID);
		}

		if( DiscoveryConstants.DEBUG){
			CommonFunc.debug("notesConn = "+ notesConn);
		}

		if( DiscoveryConstants.DEBUG){
			CommonFunc.debug("notesCls = "+ notesCls);
		}

		if( DiscoveryConstants.DEBUG){
			CommonFunc.debug("notesform = "+ notesform);
		}

		if( DiscoveryConstants.DEBUG){
			CommonFunc.debug("notesHelperForm = "+ notesHelperForm);
		}


		i2Request.QueryString().getString("ADD_CLICKED","N");
		String _strSave = i2Request.QueryString().getString("SAVE_CLICKED","N");
		// NOTE_TYPE defaults to N when absent; its value is matched against Notes Type Name to
		// find the type object.
		String _strNoteType = i2Request.QueryString().getString("NOTE_TYPE","N");

		if(_strSave.equals("Y"))
		{

			// The note body comes from the posted form field textfield.
			String _strNotee = i2Request.Form().getString("textfield");


			if( DiscoveryConstants.DEBUG){
				CommonFunc.debug("Note Entered :1  :"+ _strNotee);
			}

			XDClass notesTypecls = notesConn.getXDClassByName("Notes Type");

			if( DiscoveryConstants.DEBUG){
				CommonFunc.debug("Notes Type  Class : "+ notesTypecls.getLabel());
			}

			XDForm notesTypeForm = notesTypecls.getXDFormByName("DETAIL");
			if( DiscoveryConstants.DEBUG){
				CommonFunc.debug("notesform = "+ notesTypeForm);
			}

			XDFormProperty properties = notesTypeForm.getXDFormPropertyByNameInXDForm("Notes Type Name");
			if( DiscoveryConstants.DEBUG){
				CommonFunc.debug("properties = "+ properties);
			}

			properties.setStringValue(_strNoteType);

			XDItemSet notesFormItemset = notesTypeForm.getXDItemSet();
			if( DiscoveryConstants.DEBUG){
				CommonFunc.debug("_notesItemset = "+ notesFormItemset);
			}		                  
			// The first row of the Notes Type query supplies the type's object ID, so at least one
			// type must match the requested name or getXDItem(0) has no row to read.
			notesFormItemset.executeQuery();

			String standardNoteID = notesFormItemset.getXDItem(0).getObjectID();

			XDForm form = notesCls.getXDFormByName("DETAIL");
			if( DiscoveryConstants.DEBUG){
				CommonFunc.debug("The DETAIL Form:" + form.getLabel());
			}

			XDItemSet itemset = form.getXDItemSet();
			if( DiscoveryConstants.DEBUG){
				CommonFunc.debug("Item Count  :  "+itemset.getTotalItemCount());
			}
			// A blank row is inserted at the start of the DETAIL item set and then read back as
			// index 0, so the properties set below land on the new row.
			itemset.insertRowAtBeginning();
			XDItem item = itemset.getXDItem(0);

			// Set the type property.
			XDFormProperty p = null;
			p = form.getXDFormPropertyByNameInXDForm("Type");
			item.setStringValue(p, standardNoteID);
			if( DiscoveryConstants.DEBUG){
				CommonFunc.debug("Type :"+p.getLabel());
			}

			// Set the synopsis  property.
			p = form.getXDFormPropertyByNameInXDForm("Synopsis");
			if( DiscoveryConstants.DEBUG){
				CommonFunc.debug("The Synopsis property:"+ p.getLabel());
			}
			// The synopsis is Note plus the current epoch milliseconds, giving a distinct value
			// per save unless two saves share a millisecond.
			item.setStringValue(p, "Note" + System.currentTimeMillis());

			// Set the entity  property.
			p = form.getXDFormPropertyByNameInXDForm("Entity ID");
			if( DiscoveryConstants.DEBUG){
				CommonFunc.debug("The Entity property:"+ p.getLabel());
			}
			// Entity ID links the note to the part object resolved above.
			item.setStringValue(p, objectID);

			// Set the text  property.
			p = form.getXDFormPropertyByNameInXDForm("Text");
			if( DiscoveryConstants.DEBUG){
				CommonFunc.debug("The Entity property:"+ p.getLabel());
			}
			item.setStringValue(p, _strNotee);

			// Marking the row INSERT before executeEdit makes the edit create a new note record
			// rather than change an existing one.
			item.setEditOperation(XDEditOperationENC.INSERT);
			item.executeEdit();
			if( DiscoveryConstants.DEBUG){
				CommonFunc.debug("After inserting .....");
			}

		}

		XDFormProperty properties = notesHelperForm.getXDFormPropertyByNameInXDForm("Entity ID");
		if( DiscoveryConstants.DEBUG){
			CommonFunc.debug("properties = "+ properties);
		}

		// Filtering the helper form by the part object restricts the DETAIL query to notes for
		// that object.
		properties.setStringValue(objectID);

		_notesItemset = notesform.getXDItemSet();
		if( DiscoveryConstants.DEBUG){
			CommonFunc.debug("_notesItemset = "+ _notesItemset);
		}		                  
		_notesItemset.executeQuery();

		// The notes read from the object are stored separately in the model manager.
		// createNotesTableRows uses their count only to decide on a header, while its rows come
		// from _notesItemset.
		if(xdObj!= null)
		{
			if( DiscoveryConstants.DEBUG){
				CommonFunc.debug("xdItem is not null");
			}
			XDNote[] itemNoteArr = xdObj.getNotes() ;
			mm.setNote(itemNoteArr);		
		}

	}


	/**
	 * Writes the selected attachment file into the server's temp directory
	 * and sets its url on the page and in the model manager for the jsp
	 */
	public void getImageFile( ) throws XDException {
		
		mm = (ModelManager)i2Session.get("MODEL_MANAGER");
		
		String tempdir =null;
		
		XDAttachment[] xdAttachmentArr = mm.getAttachment();
		
		// INDEX must be a decimal integer within the bounds of the attachment array stored by
		// getAttachments; it matches the index passed to onAttachmentClick by createTableRows.
		int i = Integer.parseInt ((String)i2Request.QueryString().get("INDEX"));
		XDAttachment xdAttachment = xdAttachmentArr[i];

		tempdir = i2Server.getTempDir() +"/";

		xdAttachment.getFileType(); 
		// Prefixing the session ID keeps files of different sessions apart, and baseFileName drops
		// any directory part of the attachment name.
		String imageName = i2Session.getId()+ "_" + baseFileName(xdAttachment.getFileName()) ;
		File file = new File(tempdir, imageName) ;
		xdAttachment.getImageFile( file );

		// The page URL is the base href cut at its last jsp by processURL, plus temp/ and the file
		// name; for a base href ending in /app/jsp/ this gives /app/temp/ followed by the
		// session-prefixed name.
		String imgPath = processURL(i2Server.getBaseHref());
		imgPath+="temp/";
		String imgLocation = imgPath + imageName;
		
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("getImageFile(): tempDir=" + tempdir + " imageName=" + imageName +
					" imgLocation=" + imgLocation);
						
		i2Page.set("URL", imgLocation) ;	
        mm.setImageURL(imgLocation);
	}

	
	/**
	 * Creates Tablerows xml
	 * Data : attachment title and file type
	 * Links: js_image_click for attachments with a url or of type URL,
	 *        onAttachmentClick with the row index otherwise
	 * 
	 * Input (get) attachments from the model manager
	 * Output (sets) table rows on the page
	 * 
	 */
	public void createTableRows() throws XDException {
		// Reads mm without fetching it from the session, so an entry method must have set the
		// field on this instance first.
		XDAttachment[] xdAttachmentArr = mm.getAttachment();
		XDAttachment[] xdCommAttachmentArr = mm.getCommerceAttachment();
		int numatts = 0;
		int numComAtts =0;
		
		if( xdAttachmentArr != null)
		{
			numatts = xdAttachmentArr.length;
		}
		if( xdCommAttachmentArr != null)
		{
			numComAtts = xdCommAttachmentArr.length;
		}
		
		new Vector();
	   new Properties();
	   String url = "";
		
		XMLTable xt = _xmlFactory.newXMLTable();
		XMLRecord xr = _xmlFactory.newXMLRecord();
		XMLHeader xh = _xmlFactory.newXMLHeader();
		XMLData xd = _xmlFactory.newXMLData("");
		
		// RECORD_FOUND is reset to N and becomes Y only when either list has entries, together
		// with the header.
		i2Session.set("RECORD_FOUND", "N");

		if (numatts > 0 || numComAtts >0) {
		
			// The first header cell is the empty data created above, heading the View link column.
			xh.addAttribute(xd);
			xd = _xmlFactory.newXMLData(i2Locale.Text().getString("ATTACH_TXT_DESCRIPTION", ""));
			xh.addAttribute(xd);
			xd = _xmlFactory.newXMLData(i2Locale.Text().getString("ATTACH_TXT_DOCTYPE", ""));
			xh.addAttribute(xd);
			
			xt.addHeader(xh);

			i2Session.set("RECORD_FOUND", "Y");

		}
		// Regular attachments come first, then commerce ones; each row holds a View link, the
		// title and the file type.
		for (int i = 0; i < numatts; i++){
			  
			XDAttachment attachment = xdAttachmentArr[i];

			String imagePath = attachment.getFullPath();
			String imageTitle = attachment.getLabel();
			String imageType = attachment.getFileType();
			String imageURL = attachment.getURL();
				
			String _str = i2Locale.Text().getString("VIEW_TXT", "");
			
			String jsfun = "";
			xr = _xmlFactory.newXMLRecord();
			
			// An attachment with a URL, or of file type URL, opens its full path through
			// js_image_click, escaped by jsEscape so it can sit inside the single-quoted script
			// argument. Others call onAttachmentClick with the row index, which getImageFile later
			// reads as INDEX.
			if ( imageURL != null) {
				// the first linked attachment becomes the page url
				if(i == 0)
				   url = imagePath;
				   
				String _func = "javaScript:js_image_click('" + jsEscape(imagePath) + "')";
				xd = _xmlFactory.newXMLData( _str, _str, null, null, _func);
				
			}
			else if ( imageType.equals("URL") ) {
				String _func = "javaScript:js_image_click('" + jsEscape(imagePath) + "')";
				xd = _xmlFactory.newXMLData( _str, _str, null, null, _func);
			}
			else {
				jsfun = "Javascript:onAttachmentClick("+i+")";
				xd = _xmlFactory.newXMLData( _str, _str, null, null, jsfun);
			 }
		 
			xr.addAttribute(xd);
		
			xd = _xmlFactory.newXMLData(imageTitle, imageTitle  );
			xr.addAttribute(xd);
	
			xd = _xmlFactory.newXMLData(imageType, imageType);
			xr.addAttribute(xd);
		
			xt.addItem(xr);
		}
		
		// Commerce rows restart the index at 0, so their onAttachmentClick index refers to
		// positions in the commerce array.
		for (int i = 0; i < numComAtts; i++){
			  
			XDAttachment attachment = xdCommAttachmentArr[i];

			String imagePath = attachment.getFullPath();
			String imageTitle = attachment.getLabel();
			String imageType = attachment.getFileType();
			String imageURL = attachment.getURL();
				
			String _str = i2Locale.Text().getString("VIEW_TXT", "");
			
			String jsfun = "";
			xr = _xmlFactory.newXMLRecord();
			
			if ( imageURL != null) {
				// the first linked attachment becomes the page url
				if(i == 0)
				   url = imagePath;
				   
				String _func = "javaScript:js_image_click('" + jsEscape(imagePath) + "')";
				xd = _xmlFactory.newXMLData( _str, _str, null, null, _func);
				
			}
			else if ( imageType.equals("URL") ) {
				String _func = "javaScript:js_image_click('" + jsEscape(imagePath) + "')";
				xd = _xmlFactory.newXMLData( _str, _str, null, null, _func);
			}
			else {
				jsfun = "Javascript:onAttachmentClick("+i+")";
				xd = _xmlFactory.newXMLData( _str, _str, null, null, jsfun);
			 }
		 
			xr.addAttribute(xd);
		
			xd = _xmlFactory.newXMLData(imageTitle, imageTitle  );
			xr.addAttribute(xd);
	
			xd = _xmlFactory.newXMLData(imageType, imageType);
			xr.addAttribute(xd);
		
			xt.addItem(xr);
		}		
		// url holds the full path of element 0 of a list when that element has a URL. The commerce
		// loop runs second and overrides it, and if neither first element has a URL it stays
		// empty.
		i2Page.set("URL", url);
		i2Page.set("TABLE_ROWS", xt);
	}
	
	
	public void createNotesTableRows() throws XDException, DiscoveryException {
		// The note array from the model manager must be non-null; its length only controls the
		// header and RECORD_FOUND.
		XDNote[] xdNoteArr = mm.getNote();
		int numatts = 0;
		numatts = xdNoteArr.length;
		
		new Vector();
	   new Properties();
	   String url = "";
	   String description = "";
	   String date = "";
	   String user = "";
	   
	    mm = (ModelManager)i2Session.get("MODEL_MANAGER");
		
		XMLTable xt = _xmlFactory.newXMLTable();
		XMLRecord xr = _xmlFactory.newXMLRecord();
		XMLHeader xh = _xmlFactory.newXMLHeader();
		XMLData xd = _xmlFactory.newXMLData("");
		XMLData xdText 	= _xmlFactory.newXMLData("");
		XMLData xdUserName	= _xmlFactory.newXMLData("");
		XMLData xdDate = _xmlFactory.newXMLData("");
		
		i2Session.set("RECORD_FOUND", "N");
		
		if (numatts > 0) {
			
			xd = _xmlFactory.newXMLData(i2Locale.Text().getString("NOTE_TXT_DATE", ""));
			xh.addAttribute(xd);
			xd = _xmlFactory.newXMLData(i2Locale.Text().getString("NOTE_TXT_USER", ""));
			xh.addAttribute(xd);
			xd = _xmlFactory.newXMLData(i2Locale.Text().getString("NOTE_TXT_DESCRIPTION", ""));
			xh.addAttribute(xd);

			xt.addHeader(xh);

			i2Session.set("RECORD_FOUND", "Y");

		}
		
		// Rows come from _notesItemset, which getNotes must have queried on this instance.
		int nrows = _notesItemset.getNumberOfRows();
		int ncols = _notesItemset.getNumberOfColumns();
		
		// newest notes first
		for(int i=nrows-1; i>=0; i--)
		{
		   // The loop walks the item set backwards, so the row order on the page is the reverse of
		   // the query order.
		   XDItem item = _notesItemset.getXDItem(i);
		   
		   xr = _xmlFactory.newXMLRecord();
		   for(int j=0; j<ncols; j++)
		   {
      		// Cells are matched by column label, not position. A row lacking one of the three
      		// columns reuses the XMLData left from the previous row, or the empty data before the
      		// first.
      		String col = item.getColumnLabel(j);
      		item.getStringValue(j);

      		if(col.equals("Text"))
      		{
      		   description = item.getStringValue(j);
      		   xd = _xmlFactory.newXMLData(description, description);
      		   xdText = xd;
      		}
      		else if(col.equals("User Name"))
      		{
      		   user = item.getStringValue(j);
      		   xd = _xmlFactory.newXMLData(user, user);
      		   xdUserName = xd;
      		}
      		else if(col.equals("Create Date"))
      		{
      		   date = item.getStringValue(j);
      		   // Create Date must have at least ten characters; the first ten are kept and dashes
      		   // turned into slashes, so a yyyy-MM-dd hh:mm value becomes yyyy/MM/dd.
      		   date = date.substring(0,10);
      		   date = date.replace('-','/');
      		   xd = _xmlFactory.newXMLData(date, date);
      		   xdDate = xd;
      		}
		   }
		   // Cells are added in the header's order: date, user, text.
		   xr.addAttribute(xdDate);
		   xr.addAttribute(xdUserName);
		   xr.addAttribute(xdText);
		   xt.addItem(xr);
		}

		i2Page.set("NOTE_TABLE_ROWS", xt);
		// The queried item set itself is also published as ITEM_SET.
		i2Page.set("ITEM_SET", _notesItemset);
		
	}
	
	
	
	/**
	 * Returns the part after the last slash or backslash; for dir/sub\file.pdf this is file.pdf,
	 * and a name with neither is returned whole.
	 */
	private static String baseFileName(String name) {
		if (name == null)
			return null;
		int ix = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(ix + 1);
	}

	private static String jsEscape(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if ((c < 128 && Character.isLetterOrDigit(c)) || "/.:_-".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				String h = Integer.toHexString(c);
				sb.append("\\u").append("0000".substring(h.length())).append(h);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the URL up to, but not including, its last occurrence of jsp. Null, empty, no match
	 * or a match at position 0 return the input unchanged, as does any exception.
	 */
	public static String processURL(String url) {
		
		try {
			if ((url == null) || (url.length() < 1))
				return url;
			
			int ix = url.lastIndexOf("jsp");
			if (ix <= 0)
				return url;
			else
				return (url.substring(0, ix));
		}
		catch (Exception e) {
			return url;
		}		
	}

	/**
	 * Set from the session by getAttachments, getNotes, getImageFile and createNotesTableRows;
	 * createTableRows reads it as left.
	 */
	private ModelManager mm = null;
	private XMLFactory _xmlFactory = null;
	/**
	 * Written by getNotes and read by createNotesTableRows; null until getNotes has run.
	 */
	private XDItemSet _notesItemset=null;
}
