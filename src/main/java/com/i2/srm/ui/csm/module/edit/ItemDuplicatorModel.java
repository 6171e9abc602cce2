/*
 * Holds the duplication wizard's state on top of ItemEditModel: the current step, clamped to the
 * range ITEM_INFO_STEP to FINISH_STEP, the list of related items offered as checkboxes, and object
 * ids of the original item, organisation and qualifier. The event handler moves the step, and
 * ItemDuplicatorXMLData reads it to choose what to render.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;

import java.util.ArrayList;

public class ItemDuplicatorModel extends ItemEditModel {
	
	/**
	 * Every constructor starts at ITEM_INFO_STEP, either through this initializer or through an
	 * explicit set.
	 */
	private int _currentStep = ITEM_INFO_STEP;
	protected static final int MAX_STEPS = 4;
	/**
	 * Step numbers run in wizard order, 1 to 4, and setCurrentStep relies on that order for
	 * clamping.
	 */
	protected static final int ITEM_INFO_STEP = 1;
	protected static final int ITEM_SPEC_STEP = 2;
	protected static final int RELATED_ITEMS_STEP = 3;
	protected static final int FINISH_STEP = 4;
	//Class identifiers of the related item classes
	public static final String MI_RELATED_SI_CLS = "CSM_CLASS_MI_TO_SI";
	public static final String MI_RELATED_II_CLS = "CSM_CLASS_EI_TO_MI";
	public static final String MI_RELATED_ALT_CLS = "CSM_CLASS_MI_ALT";
	public static final String SI_RELATED_MI_CLS = "CSM_CLASS_MI_TO_SI";
	public static final String SI_RELATED_II_CLS = "CSM_CLASS_EI_TO_SI";
	public static final String SI_RELATED_ALT_CLS = "CSM_CLASS_SI_ALT";
	public static final String SI_RELATED_ACC_CLS = "CSM_CLASS_ACC";
	public static final String II_QMO_CLS = "CSM_II_QUALIFIED_MANUFACTURERS";
	public static final String II_QMI_CLS = "CSM_II_QUALIFIED_MI";
	public static final String II_QSO_CLS = "CSM_II_QUALIFIED_SUPPLIERS";
	public static final String II_QSI_CLS = "CSM_II_QUALIFIED_SI";
	public static final String II_RELATED_ALT_CLS = "CSM_CLASS_II_ALT";
	//The following 2 are nonclass identifiers for XDNotes and XDAttachments, respectively
	public static final String NOTES = "NOTES";
	public static final String ATTACHMENTS = "ATTACHMENTS";
	/**
	 * Filled by addRelatedItem during load and iterated by the handler and by the XML writer.
	 */
	protected ArrayList _relItems = new ArrayList();
	protected String _origItemObjId = null;
	protected String _origOrgObjId = null;
	protected String _origQualifierObjId = null;
	
	
	public ItemDuplicatorModel(XDConnection conn, XDItemSet itemSet, XDItemSet specItemSet, String returnHandler, String cancelURL, String stateId, String page)
            throws XDException {
		super(conn, itemSet, specItemSet, returnHandler, cancelURL, stateId, page);
		setCurrentStep(ITEM_INFO_STEP);
	}
	
	public ItemDuplicatorModel(XDConnection conn, XDItemSet itemSet, String returnHandler, String cancelURL, String state, String page)
    throws XDException {
		super(conn, itemSet, returnHandler, cancelURL, state, page);
		}
	
	public ItemDuplicatorModel(XDConnection xdConnection, String state, String page) {
		super(xdConnection, state, page);
	}
	
	public int getCurrentStep() {
		return _currentStep;
	}
	
	/**
	 * Out-of-range values are clamped rather than rejected. Example: 0 becomes 1 and 5 becomes 4.
	 */
	public void setCurrentStep(int _step) {
	    if (_step < ITEM_INFO_STEP)
	         _currentStep = ITEM_INFO_STEP;
	     else if (_step > FINISH_STEP)
	         _currentStep = FINISH_STEP;
	     else
	         _currentStep = _step;
		
	}
	
	/**
	 * At FINISH_STEP this keeps the step at 4; at ITEM_INFO_STEP, prevStep keeps it at 1.
	 */
	public void nextStep() {
		setCurrentStep( _currentStep + 1 );
	}
	
	public void prevStep() {
		setCurrentStep( _currentStep - 1 );
	}
	
	public void setOrigItemObjId(String _origItemObjId) {
		this._origItemObjId = _origItemObjId;
	}
	
	public String getOrigItemObjId() {
		return _origItemObjId;
	}
	
	public void setOrigOrgObjId(String _origOrgObjId) {
		this._origOrgObjId = _origOrgObjId;
	}
	
	public String getOrigOrgObjId() {
		return _origOrgObjId;
	}
	
	public void setOrigQualifierObjId(String _origQualifierObjId) {
		this._origQualifierObjId = _origQualifierObjId;
	}
	
	public String getOrigQualifierObjId() {
		return _origQualifierObjId;
	}
	
	public void addRelatedItem( RelatedItem relItem ) {
		_relItems.add( relItem );
	}
	
	public RelatedItem getRelatedItem( int index ) {
		return (RelatedItem)_relItems.get( index );
	}
	
	/**
	 * Returns the live list, so callers that change entries change the model itself.
	 */
	public ArrayList getRelatedItems() {
		return _relItems;
	}
	
	public void setRelatedItems( ArrayList relItems ) {
		_relItems = relItems;
	}

}
