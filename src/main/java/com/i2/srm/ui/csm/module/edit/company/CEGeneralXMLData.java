/*
 * Writes the company general tab as XML: first the base edit output, then either a CreateInfo
 * element after a successful create or a CompanyLogo element for a loaded organization. The choice
 * rests on the model's create-mode and create-success flags.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.EditXMLData;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class CEGeneralXMLData extends EditXMLData
{
    private CEGeneralModel _model = null;
    private PageRequest _request = null;
    private String _curStateId = null;
	private static final String T_COMPANY_LOGO = "CompanyLogo";
    
    public CEGeneralXMLData(XMLData data, CEGeneralModel model, String stateId, CEGeneralComponent handler, PageRequest request) throws Exception
    {
      super(data, model, stateId, handler, request);
      _model = (CEGeneralModel)model;
      _request = request;
      _curStateId = stateId;
    }

    public void toXML(XMLData xmlData) throws Exception
    {
        super.toXML(xmlData);
		boolean isCreateOp = _model.isCreateOp();
		// After a successful create only the success message is added and the logo is skipped. In
		// every other case the logo is tried.
		if(isCreateOp)
        {
		   if(_model.isCreateSuccessful())
           {
			  addSuccessMessage(xmlData);
			  return;
           }
		}
        addLogo(xmlData);
    }
	
	protected void addLogo(XMLData xmlData) throws Exception
	{		
         // The logo is read by querying the class's default form for the object id. Output stops
         // silently if there is no id, no row, no property configured as CSM_PROP_COMPANY_LOGO, or
         // no value.
         String objId = _model.getOrgObjId();
         if(objId == null || objId.equals("")) return;
         XDClass xdClass = _model.getXDClass();
         XDForm form = xdClass.getDefaultXDForm();
         XDItemSet itemSet = form.getXDItemSet();
         form.setObjectIDProperty( objId );
         int nRows = itemSet.executeQuery();
         if ( nRows <= 0 ) return;
         ModelManager mm = _model.getModelManager();
         XDFormProperty orgLogo = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(), "CSM_PROP_COMPANY_LOGO", mm);
         if(orgLogo == null) return;
		 String logoPath = itemSet.getXDItem(0).getCanonicalStringValue(orgLogo);
		 if(logoPath == null) return;
		 Hashtable attributes = new Hashtable();
		 attributes.put("path", logoPath);
		 // The logo is an empty element whose only attribute is the stored path, in its canonical
		 // string form.
		 xmlData.addStartTag(T_COMPANY_LOGO, attributes);
		 xmlData.addEndTag(T_COMPANY_LOGO);
	}
	
    public void addSuccessMessage(XMLData xmlData)
    {
		// CreateInfo carries CompanyCreated="yes" and the localized CSM.ORGEDIT.CREATE_SUCCESS
		// text as attributes.
		Hashtable attributes = new Hashtable();
		attributes.put("CompanyCreated","yes");
		String mesg = LocalizationHelper.getLocalizedAlertMessage(_request, "CSM.ORGEDIT.CREATE_SUCCESS");
		attributes.put("DisplayMessage",mesg);
        xmlData.addStartTag("CreateInfo", attributes);
		xmlData.addEndTag("CreateInfo");
    }
}
