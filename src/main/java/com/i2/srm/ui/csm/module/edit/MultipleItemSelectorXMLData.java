/*
 * Extends the results XML with a SelectedObjIds element listing the selected object ids whose
 * items are not on the page being rendered. toXML writes the base XML, builds a hash of object ids
 * for the current page's rows, and then writes the element. isPresentInCurrentpage reads that
 * hash, so it only works after populateCurrentPageItemHash has run.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.excalibur.ResultsXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Enumeration;
import java.util.Hashtable;

public class MultipleItemSelectorXMLData extends ResultsXMLData {

	
	/**
	 * Cast from the constructor argument, so a model of another type fails there with
	 * ClassCastException.
	 */
	private MultipleItemSelectorModel _model = null;
	private Hashtable currentPageItemsHash;
	
	public MultipleItemSelectorXMLData(XMLData data, ResultsConfigData configData, ResultsModel model, String state, ResultsComponent handler, PageRequest request)
			throws XDException {
		super(data, configData, model, state, handler, request);
		_model = (MultipleItemSelectorModel) model;
	}

	public MultipleItemSelectorXMLData(XMLData data, ResultsModel model, String state, ResultsComponent handler, PageRequest request)
			throws XDException {
		super(data, model, state, handler, request);
		_model = (MultipleItemSelectorModel) model;
	}
		
	public void toXML(XMLData data) throws Exception {
		super.toXML(data); 
		populateCurrentPageItemHash();
		addSelectedObjectIds(data);
	}

	public void populateCurrentPageItemHash() throws XDException
	{
			 int startIndex = getStartIndex(_model);
			 int endIndex = getEndIndex(_model);
  			 currentPageItemsHash = new Hashtable();
			 XDItemSet itemSet = _model.getXDItemSet();
			 // Rows run from the start index up to but not including the end index, e.g. start 20
			 // and end 40 cover rows 20 through 39; rows without an object id are skipped.
			 for (int row=startIndex; row < endIndex; row++) {
				  String objId = itemSet.getXDObject(row).getObjectID();
				  if (objId != null) {
					   currentPageItemsHash.put(objId, itemSet.getXDObject(row));
				  }
			  }
	}

	public boolean isPresentInCurrentpage(String objId) throws Exception
	{
		return (currentPageItemsHash.get(objId) != null);
	}
	
	// Writes the selected object ids that are not on the current page, separated by "|"
	public void addSelectedObjectIds(XMLData data) throws Exception {
		Hashtable selectedItems = _model.getSelectedObjIdsAndItems();
		if (selectedItems != null) {
		   Enumeration objIds = selectedItems.keys();
		   StringBuffer buffer = new StringBuffer();
		   int cnt=0;
		   while (objIds != null && objIds.hasMoreElements()) {
				String objId = (String) objIds.nextElement();				
				// Example: selected A, B and C with only B on this page gives the text "A|C" and
				// count 2; the order follows the Hashtable's key enumeration.
				if(objId!= null && !isPresentInCurrentpage(objId))
				{
					if(cnt++ !=0) buffer.append("|");
					buffer.append(objId);
				}
			}
		    // The element is written even when every selected id is on this page, with count 0 and
		    // empty text; nothing is written when the selection table is null.
		    Hashtable attrs = new Hashtable();
			attrs.put("count",cnt+"");
			data.addStartTag("SelectedObjIds",attrs);
			data.addString(buffer.toString());
			data.addEndTag("SelectedObjIds");
		}
			
	}
	
}
