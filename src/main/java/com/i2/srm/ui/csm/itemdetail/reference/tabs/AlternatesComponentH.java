/*
 * Results component for the alternates tab whose events are handled by AlternateEventHandlerH.
 * When no alternate type is chosen, or NOOP is chosen, invoke writes only the alternate type
 * options, if an alternates form exists, followed by welcome page and session XML. Otherwise the
 * superclass runs the normal results processing, and its XML data source writes the options before
 * the results.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.excalibur.ResultsXMLData;
import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class AlternatesComponentH extends ResultsComponent {

    @Override
    public ExcaliburEventHandler getEventHandler() {
        return new AlternateEventHandlerH(this);
    }

    /**
     * Without a selected alternate type (or with NOOP) only the alternate options and the welcome page data are written;
     * otherwise the default results processing runs.
     */

    public void invoke(PageRequest request) throws ExcaliburException {
	
	
	String selectedAltType = ExcaliburUtil.getParameter(request, this, "AlternateType");
	if(selectedAltType ==null || selectedAltType.equals("NOOP") ){	
	
    	// Boolean.valueOf gives false for a missing attribute or any text other than "true" in any
    	// letter case.
    	Boolean altExit= Boolean.valueOf((String)request.getServletRequest().getAttribute("ALT_FORM_EXIST"));
    	if ( altExit ){
    		addAlternateOptions(request.getXMLData(), selectedAltType );
    	}
    	updateXML(request,altExit);
	}else{
	
        super.invoke(request);
	}
    }

    /**
     * Writes a WelcomePage element with an ALTExist attribute and the body "true", followed by the
     * session info from the SESSION_INFO request attribute.
     */
    private void updateXML(PageRequest request,Boolean altExist){
	XMLData data=  request.getXMLData();
		
	  Hashtable att = new Hashtable();
	  att.put("ALTExist",altExist.toString());
	  data.addStartTag("WelcomePage",att);
      data.addString("true");
      data.addEndTag("WelcomePage");
      SessionInfo sessionInfo = (SessionInfo) request.getServletRequest().getAttribute("SESSION_INFO");
      addSessionInfo(data, sessionInfo);
   
    }
    
    public void addSessionInfo(XMLData data , SessionInfo sessionInfo) {
        

        data.addStartTag("SessionInfo", sessionInfo._hashTable);
        data.addEndTag("SessionInfo");
    }
    
    /**
     * Writes one value element for each alternate code. One Hashtable is reused and its "selected"
     * entry overwritten each time, so only the option equal to selectedAltType is marked true. For
     * example, "FA" marks only the third option, a null selection marks NOOP, and an unknown code
     * marks none.
     */
    final void addAlternateOptions(
            XMLData data ,String selectedAltType) {
    	
    	final String altType= "AlternateType";
    	final String value= "value";
    	final String options[] = new String[]{"NOOP","FFA","FA","RBE","RBU","RBD"};
    	if ( selectedAltType == null ){
    		selectedAltType = "NOOP";
    	}
    	data.addStartTag(altType);
        Hashtable att = new Hashtable(1);
    	for(int i=0;i<options.length;i++){
    		String opValue = options[i];
			if ( opValue.equals(selectedAltType)){
    			att.put("selected","true");
    		}else{
    			att.put("selected","false");
    		}
    		data.addStartTag(value,att);
    		data.addString(opValue);
    		data.addEndTag(value);
    	}
    	
    	
    	data.addEndTag(altType);
    }
    @Override
    public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData, ExcaliburComponentModel model, String stateId, PageRequest request) throws ExcaliburException {
        ExcaliburXMLData dataSource = null;

        try {
            dataSource = new ResultsXMLData(data, (ResultsModel) model, stateId, this, request) {
                // The alternate options are written before the default results XML, so in the
                // output they come before the results.
                public void toXML(XMLData data) throws Exception {
                	String selectedAltType = ExcaliburUtil.getParameter(this._request, this._handler, "AlternateType");
                	addAlternateOptions(data, selectedAltType);
                	super.toXML(data);
                }

            };
        } catch(XDException e) {
            // the data source stays null
        }
        return dataSource;
    }

}
