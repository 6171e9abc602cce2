/*
 * Emits the hierarchy list as XML: toXML writes the base results XML and then, when the session
 * holds ORG_OBJID, a Parents element listing organization codes from that organization up through
 * its ancestors. addParents walks the CSM_ORGANIZATION_BELONGS_PTR chain with one query per id and
 * uses a stack to reverse the order.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ResultsXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;
import java.util.Stack;

public class CEHierarchyXMLData extends ResultsXMLData{

	protected CEResultsModel _model = null;
	
	/**
	 * @param data
	 * @param model
	 * @param curStateId
	 * @param handler
	 * @param request
	 * @throws Exception
	 */
	public CEHierarchyXMLData(XMLData data, CEResultsModel model,
			String curStateId, CEHierarchyComponent  handler, PageRequest request
			) throws Exception {

		super(data,model, curStateId, handler, request);
		_model = model;
	}
	
	public void toXML(XMLData xmlData) throws Exception
	{
		String objId = (String)_request.getSessionAttribute("ORG_OBJID");
		super.toXML(xmlData);
		// Any exception from building the parent chain is caught and dropped, so the base XML
		// written above still stands.
		try {
			if(objId!= null && !objId.equals(""))
			{
				addParents(xmlData, objId);			
			}	
		} catch (Exception e) {
		}
	}
	public void addParents(XMLData xmlData, String objId)	throws Exception
	{
		if(objId == null || objId.equals(""))
			return;
		int levels = 0;
		ModelManager mm = _model.getModelManager();
		DiscoveryClasses dsc = mm.getDiscoveryClasses();
		XDConnection conn = _model.getXDConnection();
		XDClass cls = dsc.getXDClass(conn, "TBL_ORGANIZATION");
		XDForm srchForm = cls.getDefaultXDForm();
		XDItemSet xdItemSet = srchForm.getXDItemSet();
		String pObjId = null;
		XDItem xdItem =null;
		Stack orgCodes = new Stack();
		// Each pass queries one organization by object id, reads its first row, records its code
		// and moves to its parent, ending at an organization with a null parent pointer.
		do
		{
			srchForm.setObjectIDProperty(objId);
			xdItemSet.executeQuery();
			xdItem = xdItemSet.getXDItem(0);
			
			XDFormProperty parentProp = HrefUtility.getXDFormPropByIdentifier(srchForm, "CSM_ORGANIZATION_BELONGS_PTR", mm);
			XDFormProperty orgProp = HrefUtility.getXDFormPropByIdentifier(srchForm, "CSM_PROP_ORG_CODE", mm);
			orgCodes.push(xdItem.getStringValue(orgProp));
			pObjId = xdItem.getStringValue(parentProp);
			objId = pObjId;
			levels ++;
		}while(pObjId != null);
		Hashtable attributes = new Hashtable();
		attributes.put("Levels", levels + "");
		xmlData.addStartTag("Parents",attributes);
			// Popping reverses the walk: for C under B under A the stack holds C, B, A, Levels is
			// "3" and the Org elements come out A, B, C, topmost first.
			while (!orgCodes.empty())
			{
				xmlData.addStartTag("Org");
				xmlData.addString("orgCode", (String)orgCodes.pop());
				xmlData.addEndTag("Org");
			}
		xmlData.addEndTag("Parents");
	}
	
	
}
