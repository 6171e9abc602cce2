/*
 * Builds the wizard page XML. A Steps element carries the current step id and item type, then at
 * the related-items step one CheckBox element per related item precedes the regular item edit
 * output.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

	public class ItemDuplicatorXMLData
	   extends ItemEditXMLData {
	
	private ItemDuplicatorModel _model = null;
	public static final String T_STEP = "Steps";
	
	
	/**
	 * The model must be an ItemDuplicatorModel, or the cast throws ClassCastException.
	 */
	public ItemDuplicatorXMLData( XMLData data, ItemEditModel model ,
            String stateId, ItemEditComponent handler,
            PageRequest request )
     throws Exception
                   {
     super( data, model, stateId, handler, request );
     _model = (ItemDuplicatorModel)model;
    
 }

public ItemDuplicatorXMLData( ExcaliburComponent handler, PageRequest request ) {
   super( handler, request );
}


public void toXML(XMLData data) throws Exception {
	addStep(data);
	// Both branches end with the base output; only the related-items step adds checkboxes first.
	if (!(_model.getCurrentStep() == _model.RELATED_ITEMS_STEP)) {
		super.toXML(data);
	} else {
		addCheckBoxes(data);
		super.toXML(data);
	}
    
	
}

public void addCheckBoxes(XMLData data){
    // One table is reused, and all three keys are overwritten for each item before its tag is
    // written.
    Hashtable attrs = new Hashtable();
    ArrayList relItems = _model.getRelatedItems();
    Iterator it = relItems.iterator();
    while (it.hasNext()) {
    	RelatedItem relItem = (RelatedItem)it.next();
    	attrs.put( "name", relItem.getName());
    	// Produces "true" or "false", which matches the test in mergeRelatedItemsIntoModel.
    	attrs.put("isChecked", relItem.isChecked() + "");
    	attrs.put("identifier", relItem.getClassIdentifier());
        data.addStartTag("CheckBox", attrs);
        data.addEndTag("CheckBox");
 
    }
    
}

protected void addStep(XMLData data) throws XDException {
	Hashtable attrs = new Hashtable();
	int step = _model.getCurrentStep();
    
	
	attrs.put("stepId", step + "");
    attrs.put("itemType",_model.getItemType());
    data.addStartTag(T_STEP, attrs);
    data.addEndTag(T_STEP);
   
}

}
