/*
 * Handles events for the manufacturer parts results, starting from the model saved for the current
 * state id. setSearchCriteria fills a form property from request attributes set by the tab. The
 * jasperItemDetail redirect stores the chosen row as HTML results and redirects to the item
 * details page. doSetHyperLinkProperties adds configured properties to the model's hyperlink
 * columns.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsEventHandler;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class ManufacturerPartsEventHandlerH extends ResultsEventHandler
{


    public ManufacturerPartsEventHandlerH(ExcaliburComponent handler)
    {
        super(handler);
    }
    
	public ResultsModel setSearchCriteria(String curStateId, PageRequest request) throws Exception {
		

		// TEM_PTR_PROP_DBNAME and MI_ITEM_OBJ come from
		// ManufacturerParts.initParametersForComponent; the property found by that DB name is
		// given the header item's object id as its value.
		ResultsModel model = getSavedModel(curStateId, request);
		XDItemSet itemSet = model.getXDItemSet();
		XDForm xdForm = itemSet.getXDForm();
		String objId = (String) request.getServletRequest().getAttribute("MI_ITEM_OBJ");
		String propDBName = (String) request.getServletRequest().getAttribute("TEM_PTR_PROP_DBNAME");
		 XDFormProperty prop = xdForm.getXDFormPropertyByDBName(propDBName); 
		 prop.setCanonicalStringValue(objId);

		
    	return model;
	}

	/**
	 * Only jasperItemDetail is handled here, by building a URL and redirecting; any other event
	 * goes to the base handler, whose result is returned.
	 */
	public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception {
		boolean eventHandled = false;
		String url = null;
		if ("jasperItemDetail".equals(event)) {
			url = handleJasperItemDetail(curStateId, request);
			eventHandled = true;
		}
		if (eventHandled) {
			UIHelper.redirect(request, url);
		} else {
			eventHandled = super.handlRedirectEvents(event, curStateId, request);
		}
		return eventHandled;
	}

	/**
	 * Stores the selected row for the item detail page and builds the link
	 * to that page.
	 */
	private String handleJasperItemDetail(String curStateId, PageRequest request) throws Exception {
		ResultsModel model = getSavedModel(curStateId, request);
		// ROW_ID is the row's index in the saved item set; Integer.parseInt throws
		// NumberFormatException if it is missing or not a number.
		String rowid = ExcaliburUtil.getParameter(request, "ROW_ID");
		String className = ExcaliburUtil.getParameter(request, "BASE_CLASS");
		XDItem item = model.getXDItemSet().getXDItem(Integer.parseInt(rowid));
		setItemDetailAttribute(request, item);

		String objId = null;
		XDFormProperty prop = null;
	
		// OBJID is taken from the canonical value of the row's SPD_MANUFACTURER_ITEM property.
		prop = item.getXDForm().getXDFormPropertyByDBName("SPD_MANUFACTURER_ITEM");
		objId = item.getCanonicalStringValue(prop);

		// Example: ROW_ID 3 and class C give the base link plus
		// &OBJID=<value>&ROWID=3&BASE_CLASS=C&CURRENT_SCREEN=-1&FROM_ED_ITEM_DETAIL=true.
		String url = SessionUtils.createJasperLink(request.getServletRequest(), request.getServletResponse(),
				DiscoveryConstants.ITEM_DETAILS_TEMPLATE);
		url += "&OBJID=" + objId;
		url += "&ROWID=" + rowid;
		url += "&BASE_CLASS=" + UIHelper.encodeURL(className);
		url += "&CURRENT_SCREEN=-1";
		url += "&FROM_ED_ITEM_DETAIL=true";
		return url;
	}

	private void setItemDetailAttribute(PageRequest request, XDItem item) throws Exception {
		HttpServletRequest req = request.getServletRequest();
		ModelManager mm = SessionUtils.getModelManager(req);

		LocaleBuiltin i2Locale = SessionUtils.getI2Locale(request.getServletRequest());

		// A one-item list and a matching one-element row id array are wrapped in HTMLResults and
		// stored under key -1, the same value the link sends as CURRENT_SCREEN.
		ArrayList items = new ArrayList(1);
		items.add(item);
		String rowid = ExcaliburUtil.getParameter(request, "ROW_ID");
		String[] rowIds = { rowid };
		HTMLResults htmlResults = new HTMLResults(mm, i2Locale, items, rowIds);
		mm.storeHTMLResults(-1, htmlResults);

	}
	
	@Override
	public ResultsModel doSetHyperLinkProperties(String event, String curStateId, PageRequest request) throws Exception
	{
        ResultsModel model = getSavedModel(curStateId, request);
        XDForm xdForm = model.getXDItemSet().getXDForm();
        // The cast requires the handler to be built with a ManufacturerPartsComponentH, as that
        // component's getEventHandler does.
        ResultsConfigData configData = (ResultsConfigData) ((ManufacturerPartsComponentH) _handler).getConfigDataSource();
        boolean isSetHyperLinkPropertiesByDBName = configData.getBoolValue("setHyperLinkPropertiesByDBName");
        Vector hyperlinkprops = configData.getHyperLinkProperties();
        int numProps = hyperlinkprops.size();
        XDFormProperty prop = null;
        String propstr = null;
        String propId = null;        
        Hashtable hyperlinkcolumns = model.getHyperLinkColumns();
        
        for(int i=0; i<numProps; i++)
        {
            propstr = (String)hyperlinkprops.elementAt(i);
            // The setHyperLinkPropertiesByDBName flag chooses whether each configured name is
            // matched against DB names or labels; names that match nothing are skipped.
            if(isSetHyperLinkPropertiesByDBName)
            	prop = getProperty(xdForm, propstr);
            else
            	prop = xdForm.getXDFormPropertyByLabel(propstr);

            if(prop != null)
            {
            	propId = prop.getUniqueIdentificationString();
            	// An existing entry with the same unique identification string is kept, so a
            	// property listed twice adds one column.
            	if(!hyperlinkcolumns.containsKey(propId))
                     hyperlinkcolumns.put(propId, prop);            
            }
        }

        return model;
    }

    private XDFormProperty getProperty(XDForm form, String dbName)
        throws XDException
    {
        XDFormProperty prop = null;
        // Linear scan over the expanded properties; the first DB name match wins, and null is
        // returned when none matches.
        XDFormProperty props[] = form.getExpandedXDFormProperties(true);
        for(int i = 0; i < props.length; i++)
        {
            if(props[i].getDBName().equals(dbName))
            {
                prop = props[i];
                break;
            }
        }

        return prop;
    }

    
	
}
