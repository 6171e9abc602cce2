package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.common.HrefProperty;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.integration.Setup;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.Tab;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * This is the generator of the XML that drives the XSL transform for Item Details Screen.
 */
public class ItemDetailsXMLData extends ExcaliburXMLData
{

	/**
	* The tag name for HeaderItemInfo
	*/
    public static final String T_HEADER_ITEM_INFO       = "HeaderItemInfo";
	/**
	* The tag name for Property
	*/
    public static final String T_PROPERTY               = "Property";
	/**
	* The tag name for ChangeOptions
	*/
    public static final String T_CHANGE_OPTIONS         = "ChangeOptions";
	/**
	* The tag name for HeaderFooterInfo
	*/
    public static final String T_HEADER_FOOTER_INFO     = "HeaderFooterInfo";
	/**
	* The attribute name for ItemType
	*/
    public static final String T_ITEM_TYPE              = "ItemType";
	/**
	* The tag name for ButtonBarInfo
	*/
    public static final String T_BUTTON_BAR_INFO        = "ButtonBarInfo";
	/**
	* The attribute name for title
	*/
    public static final String T_BUTTON_TITLE           = "title";
	/**
	* The attribute name for onClick
	*/
    public static final String T_BUTTON_ONCLICK         = "onClick";
	/**
	* The attribute name for ShowChangeSupplier
	*/
    public static final String T_BUTTON_SHOW_CHANGE_SUPPLIER="ShowChangeSupplier";
	/**
	* The tag name for AddToList
	*/
    public static final String T_ADD_TO_LIST_BUTTON     = "AddToList";
	/**
	* The tag name for AddToClipBoard
	*/
    public static final String T_ADD_TO_CLIPBOARD_BUTTON= "AddToClipBoard";
	/**
	* The tag name for SubmitTo
	*/
 	public static final String T_SUBMIT_TO_BUTTON       = "SubmitTo";
	/**
	* The attribute name for WorkFlowEnabled
	*/
    public static final String A_WORKFLOW_FLOW_ENABLED  = "WorkFlowEnabled";
	/**
	* The tag name for ChangeII
	*/
    public static final String T_CHANGE_INTRNL_ITEM_BUTTON= "ChangeII";
	/**
	* The tag name for ChangeMI
	*/
    public static final String T_CHANGE_MANU_ITEM_BUTTON  = "ChangeMI";
	/**
	* The tag name for ChangeSI
	*/
    public static final String T_CHANGE_SUPP_ITEM_BUTTON  = "ChangeSI";
	/**
	* The tag name for Edit
	*/
    public static final String T_EDIT_BUTTON             = "Edit";
	/**
	* The tag name for Create
	*/
    public static final String T_CREATE_BUTTON           = "Create";

	/**
	* The tag name for T_DUPLICATE_BUTTON
	*/
    public static final String T_DUPLICATE_BUTTON        = "Duplicate";




	/**
	* The property identifier for the MI case
	*/
	public static final String L_OPTION_MI = "CSM.ITEMDETAILS.HEADER.OPTION.MI";
	/**
	* The property identifier for the SI case
	*/
	public static final String L_OPTION_SI = "CSM.ITEMDETAILS.HEADER.OPTION.SI";
	/**
	* The property identifier for the II case
	*/
	public static final String L_OPTION_II = "CSM.ITEMDETAILS.HEADER.OPTION.II";

    /**
    * The model
    */
	protected ItemDetailsModel _model;


	/**
	* Constructor
	* @param   PageRequest request
	* @param   ItemDetailsModel model
	* @param   ItemDetailsComponent component
	*/
    public ItemDetailsXMLData (PageRequest request,ItemDetailsModel model,
						  ItemDetailsComponent  component)
    {
		// The component and request go to the superclass, which provides _request.
		super(component, request);
		_model=model;
    }
	/**
	* Generates the XML data document
	* @param   XMLData xmlData
	* @throws  Exception x
	*/
    public void toXML (XMLData xmlData) throws Exception
    {
		Output.write(" in ItemDetailsXMLData generateXML",
		                     5);
		// Tabs are keyed by the decimal string of their index, so the current tab number is turned
		// into a string before it is used as the ID and as the lookup key.
		Hashtable tabsMap = _model.getTabsMap();
        Hashtable attributes = new Hashtable();
		String tabId="" + _model.getCurrentTab();
		attributes.put("ID",tabId);
		Tab curr = (Tab)tabsMap.get(tabId);
		if(curr != null && curr.getTabCodeName() != null )
			attributes.put("Name",curr.getTabCodeName());
		// SelectedTab is always emitted. Its Name attribute is added only when the current tab
		// exists and has a code name.
		xmlData.addStartTag("SelectedTab", attributes);
		xmlData.addEndTag("SelectedTab");
		// Header, then footer, then tabs: this sets the order of the elements in the XML.
		addHeaderItemInfo(xmlData );
	    addHeaderFooterInfo( xmlData );
		addTabs(xmlData,tabsMap);
		Output.write("XML = "+ xmlData.toString());
    }

	/**
	* Generates the XML data document
	* @param   XMLData xmlData
	* @throws  Exception x
	*/
	protected void addHeaderItemInfo(XMLData xmlData) throws Exception
	{
		ModelManager mm = getModelManager();
		ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
		ArrayList itemList = idhRep.getUIItemList();
		// With no item list, the whole HeaderItemInfo element is left out, not emitted empty.
		if ( null != itemList )
		{

			Hashtable attributes   = new Hashtable();
			String itemType = _model.getItemType();
			// An empty or missing item type is treated as "MI".
			if(itemType == null || itemType.length() <= 0)
				itemType = "MI";
			attributes.put( T_BUTTON_TITLE, itemType );
			String newUrl = "";
			// The link is built here but never placed in the XML.
			newUrl = SessionUtils.createJasperLink( _request.getServletRequest(),_request.getServletResponse(),DiscoveryConstants.ITEM_DETAILS_TEMPLATE);
			xmlData.addStartTag( T_HEADER_ITEM_INFO, attributes );
            for ( int k=0; k<itemList.size(); k++ )
            {
              XDItem xdItem = (XDItem)itemList.get( k );
              XDFormProperty[] props = xdItem.getXDForm().getExpandedXDFormProperties(false);
            	// get all the hrefs at the start
                HrefCollection hrefColl = mm.getHrefCollection();
                List _hrefProperty = new ArrayList();
                // Without an available href collection the list stays empty, so no property of
                // this item gets an href link.
                if(hrefColl != null && hrefColl.isAvailable())
                   _hrefProperty = hrefColl.getValidHrefProperty(xdItem.getXDForm());
/*
 Picture property is taken from the first item only
*/
                if(0 == k)
			        addPictureProperty(xmlData, props, xdItem); // adds only if picture property exists
                String val=null;
                for ( int j=0; j<props.length; j++ )
                {
                  if ( !props[j].isPicture() && isDisplayed( props [j] ) )
                  {
                    // The property's index in the expanded form is passed as the column index.
                    // That index is what gets matched against each href's mapped index.
                    attributes = getXDPropertyAttributes(props[j], xdItem, j, _hrefProperty,null,null);
                    if(attributes != null){
                       xmlData.addStartTag( T_PROPERTY, attributes );
                       xmlData.addEndTag( T_PROPERTY );
                    }
                  }
                }
            }
/*
      Alternate supplier, manufacturer part of the header
*/
			/* EDHeaderItemSet holds the OBJ_ID columns of the
               V_PRT_CLASS and V_MILPRT classes
            */
			ArrayList _edHrefProperty = null;
			boolean milPresent = false;
			boolean vipPresent = false;
			String milObjId = null;
			String vipObjId = null;
			XDItem edItem = null;
			// Only the first row of the ED header item set is used.
			XDItemSet edItemSet = idhRep.getEDHeaderItemSet();

			if(null != edItemSet)
				edItem =edItemSet.getXDItem(0);
			if(null != edItem )
			{
                // get all the hrefs at the start
	         	HrefCollection hrefColl = mm.getHrefCollection();
    	        if(hrefColl != null && hrefColl.isAvailable())
          			 _edHrefProperty = hrefColl.getValidHrefProperty(edItem.getXDForm());
				if(edItem != null)
				{
					int noOfCols = edItem.getNumberOfColumns();
					if(DiscoveryConstants.DEBUG)
				  		CommonFunc.debug("In addHeaderItemInfo and no. of cols in edItem is " +noOfCols);
					for(int col = 0; col<noOfCols; col++)
					{
						XDFormProperty edProp = edItem.getXDFormProperty(col);
						// First pass: collect the OBJ_IDs of the V_MILPRT and V_PRT_CLASS rows.
						// The second pass needs these flags and ids, so the two loops cannot be
						// merged. If a class has no OBJ_ID column, or its value is null, that
						// class is treated as absent.
						if( edProp.getDBName().equals("OBJ_ID") &&  ((edProp.getBaseXDClass().getDBName()).equals("V_MILPRT")))
						{
							milObjId = edItem.getStringValue(col);
						    if(milObjId != null)
						    {
							     milPresent = true;
						    }
						}
						if( edProp.getDBName().equals("OBJ_ID") &&  ((edProp.getBaseXDClass().getDBName()).equals("V_PRT_CLASS")))
						{
							vipObjId = edItem.getStringValue(col);
							if(vipObjId != null)
						    {
   							     vipPresent = true;
						    }
						}
				    }
					// Second pass: emit the extra header columns. Columns of a class whose OBJ_ID
					// was not found are skipped, and the OBJ_ID columns are never shown. The ids
					// are handed on so links on V_MILPRT and V_PRT_CLASS columns point at those
					// objects.
					for(int col = 0; col<noOfCols; col++)
					{

						XDFormProperty edProp = edItem.getXDFormProperty(col);
						if( (!vipPresent)&& (edProp.getBaseXDClass().getDBName()).equals("V_PRT_CLASS"))
						{
							continue;
						}
						if( (!milPresent)&& (edProp.getBaseXDClass().getDBName()).equals("V_MILPRT"))
						{
							continue;
						}
						if(edProp.getDBName().equals("OBJ_ID"))
							continue;
  						attributes = getXDPropertyAttributes(edProp, edItem, col,_edHrefProperty,milObjId,vipObjId);
                  		if(attributes != null)
						{
                     		xmlData.addStartTag( T_PROPERTY, attributes );
                     		xmlData.addEndTag( T_PROPERTY );
                  		}
					}
				}
				else
				{
					if(DiscoveryConstants.DEBUG)
	   			    	CommonFunc.debug("In method addHeaderItemInfo and edItem is null");
				}
     		}
	 	    else
			{
				if(DiscoveryConstants.DEBUG)
					CommonFunc.debug("In method addHeaderItemInfo and XDForm obtained is null");
        	}

            // The end tag is written whether or not the ED header item exists, so the element
            // stays balanced.
            xmlData.addEndTag( T_HEADER_ITEM_INFO );
        }
	}
	/*
			 adds the first picture property, if it has a value for this item
	*/
    protected void addPictureProperty(XMLData xmlData, XDFormProperty [] xdProps,
				                              XDItem xdItem) throws XDException
	{
       if( (xmlData != null)&&(xdProps != null)&& (xdProps.length>0) && (xdItem != null) )
	   {
          Hashtable attributes = null;
          String val = null;
          for(int i=0; i<xdProps.length; i++)
		  {
             if( xdProps[i].isPicture() == true )
			 {
                val = xdItem.getStringValue(xdProps[i]);
			    if( (val != null) &&(val.length() > 0) )
				{
                  attributes = getXDPropertyAttributes(xdProps[i], xdItem, i,null,null,null);
                  if(attributes != null)
				  {
                    xmlData.addStartTag( T_PROPERTY, attributes );
                    xmlData.addEndTag( T_PROPERTY );
                  }
				  return;    // picture field is found so return
			    }
				else  //Picture field is found but for this item the value is null
					return;
			 }
		  }
       }
	}

	/**
	* Builds the attributes of a property tag
	* @param   XDFormProperty prop
	* @param   XDItem xdItem
	* @return  The attributes of the XD property
 	* @throws  XDException x
	*/
	protected Hashtable  getXDPropertyAttributes(XDFormProperty prop,XDItem xdItem, int col, List _hrefProperty,String milObjId,String vipObjId) throws  XDException
	{
		if(prop != null && xdItem != null)
		{
			Hashtable attributes = new Hashtable();
			attributes.put("dbname", prop.getDBName());
			attributes.put("label", prop.getLabel());
			if(prop.isPicture())
        		attributes.put("isPicture","true");
			String val = xdItem.getStringValue(prop);
			if( val != null )
			{
				attributes.put( "value", val );
				int dispLen = prop.getDisplayLength();
				// displayValue holds the value cut to the display length. For example, a
				// 25-character value with a display length of 10 keeps its first 10 characters.
				// The full text always stays in "value".
				if( val.length() > dispLen)
					attributes.put("displayValue", val.substring(0,dispLen));
			}
			// alias is the col alias-- values for alias can skip
			// the numbers. They are very unique values
			attributes.put("alias",prop.getUniqueIdentificationString());

			if( prop.isURL())
			{
				attributes.put("isUrl","yes");
				if(val != null)
					attributes.put("urlStr",val);
			}

		    getHREFsForHeader(attributes,prop, xdItem, col, _hrefProperty,milObjId,vipObjId);
			return attributes;
		}
		return null;
	}
	/**
	* Checks if property is hidden or not
	* @param   XDProperty xdProp
	* @return  true if not hidden, false otherwise
    */
    protected boolean isDisplayed(XDProperty xdProp) throws XDException
    {
      // don't display properties which are part of
      // primary key hidden at the top level in CSM
	  if(xdProp.isPointedPrimaryKey())
	  {
        XDProperty ptrProp = xdProp.getPointerXDProperty();
        if(ptrProp.isHidden() || ptrProp.isHiddenFromDisplay())
           return false;

		if(ptrProp.isPointedPrimaryKey()) // means non-hidden primkey
           return false;
	  }
	  // this is for the crossclass or pointer
	  if(xdProp.getDisplayType() == XDDataTypeENC.POINTER )
	  {
        if((xdProp.getPointedPrimaryKeys()).length > 0)
		{
  			return false;
		}
	  }
	  // don't display hidden properties
	  if(xdProp.isHidden() || xdProp.isHiddenFromDisplay())
		return false;
      return true;
    }

	/**
	* Sets the urlStr attribute for a header property whose column has an href mapped
	* @param   Hashtable attributes
	* @param   XDFormProperty prop
	* @param   XDItem xdItem
	* @param   int colIdx
	* @exception XDException x
	*/
    protected void getHREFsForHeader(Hashtable attributes, XDFormProperty prop, XDItem xdItem, int colIdx,
                                     List _hrefProperty, String milObjId, String vipObjId) throws XDException
    {
		try
		{
			for(int i = 0; _hrefProperty != null && i < _hrefProperty.size(); i++)
			{
				String template = "";
				HrefProperty hrefProp = (HrefProperty)_hrefProperty.get(i);
				if(hrefProp != null && hrefProp.getMappedIndex() == colIdx)
				{
					xdItem.getObjectID();
					template = hrefProp._templateName;
					if(template != null)
					{
						String url = "";
						ModelManager mm = getModelManager();
						ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
						url = SessionUtils.createJasperLink(_request.getServletRequest(), _request.getServletResponse(), template);
						String objectId = null;
						String baseObjId = null;
						// The base object id follows the repository's base class name. If none of
						// the three names matches, baseObjId stays null.
						if(idhRep.getBaseClass().equals("Manufacturer Item"))
							baseObjId = idhRep.getMfrPartObjId();
						else if(idhRep.getBaseClass().equals("Supplier Item"))
							baseObjId = idhRep.getSupPartObjId();
						else if(idhRep.getBaseClass().equals("Internal Item"))
							baseObjId = idhRep.getIntPartObjId();
						// the object id follows the class the property belongs to
						if(prop.getBaseXDClass().getDBName().equals("V_MILPRT"))
							objectId = milObjId;
						else if(prop.getBaseXDClass().getDBName().equals("V_PRT_CLASS"))
							objectId = vipObjId;
						else
							objectId = baseObjId;
						url += "&OBJID=" + objectId;
						url += "&SCHEMA=" + prop.getUniqueIdentificationString();
						url += "&ROWID=" + idhRep.getRowId();
						url += "&FROM_ID_HEADER=true";
						if(prop.getBaseXDClass().getDBName().equals("V_MILPRT")
								|| prop.getBaseXDClass().getDBName().equals("V_PRT_CLASS"))
							url += "&invokerPage=ItemDetailsPage";
						String baseClass = prop.getBaseXDClass().getName();
						url += "&BASE_CLASS=" + URLEncoder.encode(baseClass);
						XDObject val = null;
						if(prop != null && prop.isPointedPrimaryKey())
						{
							// If reading the pointer value fails, the error is only printed, and
							// the URL is built without PTROBJID.
							try
							{
								val = xdItem.getPointerValue((XDFormProperty)prop.getPointerXDProperty());
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
						else if(prop.isCrossClass())
						{
							XDRelationPath path = prop.getXDRelationPath();
							if(path != null)
							{
								XDFormProperty spProp = xdItem.getXDForm().getRelatedObjectPointer(path);
								if(spProp != null)
									val = xdItem.getPointerValue(spProp);
							}
						}
						// PTROBJID is appended only for a pointer with a non-null id.
						if(val != null && !val.isNullID())
							url += "&PTROBJID=" + val.getObjectID();
						attributes.put("urlStr", url);
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any failure while building links comes out as an XDException that carries only the
			// original's toString text.
			throw new XDException(e.toString());
		}
	}

	/**
	* Generates the XML data document
	* @param   XMLData xmlData
	* @exception Exception x
 	*/
    protected void addTabs(XMLData data, Hashtable tabMap) throws Exception
	{
        data.addStartTag("TabSet");
        int len = tabMap.size();
        for(int i = 0; i < len; i++)
		{
            Hashtable attributes = new Hashtable();
            Tab tab_tab = (Tab)tabMap.get(""+i);
            attributes.put("tabId", i+"");
            attributes.put("displayName", tab_tab.getLabel() );
			if(tab_tab.getHref() != null)
			{
                attributes.put("enabled", "yes");
				if(tab_tab.getExcaliburComponentName() != null)
		    		attributes.put("tabComponent", tab_tab.getExcaliburComponentName());
			}
			attributes.put("tabImage",tab_tab.getImage());
			attributes.put("tabTip",tab_tab.getTip());
		    data.addStartTag("Tab", attributes);
            data.addEndTag("Tab");

		}
        data.addEndTag("TabSet");
	}

	/**
	* Generates the XML data document for HeaderFooterInfo tag
	* @param   XMLData xmlData
	* @exception Exception x
 	*/
    protected void addHeaderFooterInfo( XMLData xmlData ) throws Exception
	{
        Hashtable attributes = new Hashtable();
        String showChangeSupplier = null;
		String itemType = _model.getItemType();
        // Defaults to "MI" the same way as the header and the edit, create and duplicate buttons,
        // so every part of the page agrees on the type.
        if(itemType == null || itemType.length() <= 0)
          itemType = "MI";
        attributes.put( T_ITEM_TYPE, itemType );
        xmlData.addStartTag( T_HEADER_FOOTER_INFO, attributes );

        attributes = new Hashtable();
		// The flag is written out as the text "true" or "false" for the XSL.
		if(DiscoveryConstants.SHOW_CHANGE_SUPPLIER_IN_ITEM_DETAILS)
            showChangeSupplier="true";
		else
            showChangeSupplier="false";
        attributes.put( T_BUTTON_SHOW_CHANGE_SUPPLIER, showChangeSupplier);
        xmlData.addStartTag( T_BUTTON_BAR_INFO,attributes );
		// Which change buttons appear depends on the item type. II gets supplier (behind the flag)
		// and manufacturer. SI gets internal and manufacturer. Any other type, MI included, gets
		// supplier (behind the flag) and internal.
		if(itemType.equals("II"))
		{
			if(DiscoveryConstants.SHOW_CHANGE_SUPPLIER_IN_ITEM_DETAILS)
				addChangeSupplierButton(xmlData,itemType);
			addChangeManufacturerButton(xmlData,itemType);
		}
		else if(itemType.equals("SI"))
		{
			addChangeInternalItemButton(xmlData,itemType);
			addChangeManufacturerButton(xmlData,itemType);
		}
		else
		{
			if(DiscoveryConstants.SHOW_CHANGE_SUPPLIER_IN_ITEM_DETAILS)
				addChangeSupplierButton(xmlData,itemType);
			addChangeInternalItemButton(xmlData,itemType);
		}

		// This reads the cached field rather than calling getModelManager(). Every branch above
		// has already called a button method that fills the cache, so the field is set here unless
		// the lookup failed.
		if(_mm.getIDHRep().getDisplayButtons())
		{
			addAddToListButton( xmlData );
			if(DiscoveryConstants.ENABLE_WORKFLOW)
				addAddToClipBoardButton( xmlData );

			if ( DiscoveryConstants.ENABLE_ITEM_SUBMIT)
				addSubmitToButton( xmlData );
			addEditButton(xmlData);
			addCreateButton(xmlData);

			addDuplicateButton(xmlData);
		}
        xmlData.addEndTag( T_BUTTON_BAR_INFO );
        xmlData.addEndTag( T_HEADER_FOOTER_INFO );
	}
	/**
	* Generates the XML data document for ChangeSupplier tag
	* @param   XMLData xmlData
	* @exception Exception x
 	*/
    protected void addChangeSupplierButton( XMLData xmlData,String itemType) throws Exception
	{
		// if the object doesn't have key to supplier item table, give an empty tag.
		ModelManager mm = getModelManager();
		ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
		// With no supplier part id, the tag is still emitted, but empty, so the XSL can tell "no
		// alternate" apart from "button missing".
		if(null == idhRep.getSupPartObjId())
		{
            xmlData.addStartTag( T_CHANGE_SUPP_ITEM_BUTTON );
            xmlData.addEndTag( T_CHANGE_SUPP_ITEM_BUTTON );
			return;
		}
        // Only MI and II get an onClick. Any other type gets an empty tag.
        if(itemType.equals("MI") || itemType.equals("II"))
		{
          Hashtable attributes = new Hashtable();
          String url = SessionUtils.createJasperLink(_request.getServletRequest(), _request.getServletResponse(), DiscoveryConstants.ALTERNATE_SUPPLIER_TEMPLATE);
          url += "&ALTCLICKED=Y";
          url +="&FROM_EXCAL=true";
          url += "&ITEM_TYPE=" + itemType;
          if(itemType.equals("MI"))
		  {
            url += "&BASE_CLASS=" + URLEncoder.encode("Manufacturer Item");
		  }
		  else if(itemType.equals("II"))
		  {
			  url += "&BASE_CLASS=" + URLEncoder.encode("Internal Item");
		  }
		  attributes.put( T_BUTTON_ONCLICK, url);
          xmlData.addStartTag( T_CHANGE_SUPP_ITEM_BUTTON, attributes );
		}
        else
        	xmlData.addStartTag( T_CHANGE_SUPP_ITEM_BUTTON );
        xmlData.addEndTag( T_CHANGE_SUPP_ITEM_BUTTON );
    }
	/**
	* Generates the XML data document for ChangeManufacturer tag
	* @param   XMLData xmlData
	* @exception Exception x
 	*/
    protected void addChangeManufacturerButton( XMLData xmlData,String itemType) throws Exception
	{
		// if the object doesn't have key to manufacturer item table,
		// give an empty tag.
		ModelManager mm = getModelManager();
		ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
		if(null == idhRep.getMfrPartObjId())
		{
            xmlData.addStartTag( T_CHANGE_MANU_ITEM_BUTTON );
            xmlData.addEndTag( T_CHANGE_MANU_ITEM_BUTTON );
			return;
		}
		// Only SI and II get an onClick. SI sends ALTERNATE_TYPE 1 and II sends 3.
		if(itemType.equals("SI") || itemType.equals("II"))
		{

		   Hashtable attributes = new Hashtable();
     	   String url = SessionUtils.createJasperLink(_request.getServletRequest(),
													  _request.getServletResponse(),
													  DiscoveryConstants.ALTERNATE_MANUFACTURER_TEMPLATE);
     	   url += "&ALTCLICKED=Y";
     	   url += "&FROM_EXCAL=true";
		   url += "&ITEM_TYPE=" + itemType;
     	   if(itemType.equals("SI"))
     	   {
     	   	url +="&ALTERNATE_TYPE=1";
     	   }
     	   else if(itemType.equals("II"))
     	   {
     	   	url +="&ALTERNATE_TYPE=3";
     	   }
 		   String className = idhRep.getBaseClass();
		   if(itemType.equals("SI"))
			{
				url += "&BASE_CLASS=" + URLEncoder.encode("Supplier Item");
			}
			else if(itemType.equals("II"))
			{
				url += "&BASE_CLASS=" + URLEncoder.encode("Internal Item");
			}
		attributes.put( T_BUTTON_ONCLICK, url);
        xmlData.addStartTag( T_CHANGE_MANU_ITEM_BUTTON, attributes );
		}
		else
        	xmlData.addStartTag( T_CHANGE_MANU_ITEM_BUTTON );
        xmlData.addEndTag( T_CHANGE_MANU_ITEM_BUTTON );

    }
	/**
	* Generates the XML data document for ChangeInternal Item tag
	* @param   XMLData xmlData
	* @exception Exception x
 	*/
	protected void addChangeInternalItemButton( XMLData xmlData,String itemType) throws Exception
	{
		// if the object doesn't have key to internal item table, give an empty tag.
		ModelManager mm = getModelManager();
		ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
		if(null == idhRep.getIntPartObjId())
		{
            xmlData.addStartTag( T_CHANGE_INTRNL_ITEM_BUTTON );
            xmlData.addEndTag( T_CHANGE_INTRNL_ITEM_BUTTON );
			return;
		}
		// An onClick is added only when buyer sites are shown and the type is MI or SI. Otherwise
		// the tag is empty.
		if(DiscoveryConstants.SHOW_BUYER_SITES  && ((itemType.equals("MI"))||(itemType.equals("SI")) ) )
		{
           	Hashtable attributes = new Hashtable();
           	String url = SessionUtils.createJasperLink(_request.getServletRequest(), _request.getServletResponse(), DiscoveryConstants.ALT_SITE_TEMPLATE);
           	url += "&ALTCLICKED=Y";
			url +="&FROM_EXCAL=true";
			url += "&ITEM_TYPE=" + itemType;
           	if(itemType.equals("MI"))
            	url += "&BASE_CLASS=" + URLEncoder.encode("Manufacturer Item");
		   	else if(itemType.equals("SI"))
			{
            	url += "&BASE_CLASS=" + URLEncoder.encode("Supplier Item");
			}
        		attributes.put( T_BUTTON_ONCLICK, url);
            xmlData.addStartTag( T_CHANGE_INTRNL_ITEM_BUTTON, attributes );
		}
		else
        	xmlData.addStartTag( T_CHANGE_INTRNL_ITEM_BUTTON );
        xmlData.addEndTag( T_CHANGE_INTRNL_ITEM_BUTTON );
    }
	/**
	* Generates the XML data document for AddToClipBoard tag
	* @param   XMLData xmlData
	* @exception Exception x
 	*/
    protected void addAddToClipBoardButton( XMLData xmlData) throws Exception
    {
		ModelManager mm = getModelManager();
        Hashtable attributes = new Hashtable();
		String url = SessionUtils.createJasperLink(_request.getServletRequest(), _request.getServletResponse(), DiscoveryConstants.ADD_TO_CLIPBOARD);
		url += "&ROW_COUNT=0";
		url += "&CURRENT_SCREEN=7";
        url += "&EVENT_TYPE=381";
		url += "&OBJ_ID=" + _model.getMIObjectID();
		String invokerPage = _request.getParameter("page");
		// When the request has no "page" parameter, the string "null" is appended. Otherwise the
		// value is URL-encoded.
		url += "&invokerPage=" + (invokerPage == null ? invokerPage : URLEncoder.encode(invokerPage));
        attributes.put( T_BUTTON_ONCLICK, url);
        xmlData.addStartTag( T_ADD_TO_CLIPBOARD_BUTTON, attributes );
        xmlData.addEndTag( T_ADD_TO_CLIPBOARD_BUTTON );
    }
	/**
	* Generates the XML data document for AddToList tag
	* @param   XMLData xmlData
	* @exception Exception x
    */
    protected void addAddToListButton( XMLData xmlData) throws Exception
    {
        Hashtable attributes = new Hashtable();
		String url = SessionUtils.createJasperLink(_request.getServletRequest(), _request.getServletResponse(),DiscoveryConstants.LIST_DUMMY_TEMPLATE);
		url += "&ROW_COUNT=0";
		url += "&CURRENT_SCREEN=7";
        url += "&EVENT_TYPE=318";
        attributes.put( T_BUTTON_ONCLICK, url);
		// The button is always emitted. The isAddToList attribute tells the XSL whether lists are
		// enabled.
		if(DiscoveryConstants.ENABLE_LISTS)
             attributes.put( "isAddToList", "yes" );
		else
              attributes.put( "isAddToList", "no" );
        xmlData.addStartTag( T_ADD_TO_LIST_BUTTON, attributes );
        xmlData.addEndTag( T_ADD_TO_LIST_BUTTON );
    }
	/**
	* Generates the XML data document for SubmitTo tag
	* @param   XMLData xmlData
	* @exception Exception x
 	*/
    protected void addSubmitToButton( XMLData xmlData) throws Exception
    {
		ModelManager mm = getModelManager();
        String dbLabel= mm.getUser().getDBLabel();
        Setup setup = mm.getSetup(dbLabel);
    	boolean enableSubmit = true;
    	ArrayList appNames = null;
        // When setup is unavailable or there are no application names, the SubmitTo tag is left
        // out entirely rather than emitted empty.
        if(setup.isAvailable())
           appNames = setup.getApplicationNames();
        else
             return;
        if ( (appNames == null) ||(appNames.size()< 1 ))
             return;
        Hashtable attributes = new Hashtable();
        String url= SessionUtils.createJasperLink(_request.getServletRequest(), _request.getServletResponse(), "csm_item_detail_submit.jsp");
        url += "&EVENT_TYPE=328";
        attributes.put( T_BUTTON_ONCLICK, url);
        // The workflow flag is written as its boolean text, "true" or "false".
        attributes.put(A_WORKFLOW_FLOW_ENABLED, DiscoveryConstants.ENABLE_WORKFLOW+"");
        xmlData.addStartTag( T_SUBMIT_TO_BUTTON, attributes );
        xmlData.addEndTag( T_SUBMIT_TO_BUTTON );

    }
	/**
	* Generates the XML data document for Edit tag
	* @param   XMLData xmlData
	* @exception Exception x
	*/
    protected void addEditButton( XMLData xmlData) throws Exception
    {
		if(!DiscoveryConstants.ENABLE_EDIT)
			return;
        Hashtable attributes = new Hashtable();
        String url= SessionUtils.getBaseURL(_request.getServletRequest());
        String itemType = _model.getItemType();
        if(itemType == null || itemType.length() <= 0)
        	itemType = "MI";
        // The target page name is built from the type. For example, "SI" gives
        // "/xslt?page=SIEditPage&EVENT=load", followed by the SI item id and the SO org id.
        url +=  "/xslt?page="+itemType+"EditPage";
        url +=  "&EVENT=load";
		ModelManager mm = getModelManager();
        ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
		XDItem xdItem = null;
		String orgIdentifier = null;  // carry the organization pointer identifier
		String orgObjId = null;  // carry the organization obj id
		String itemObjId = null; // carry the item obj id
		// For a type other than MI, SI or II, both ids stay null and are appended as the text
		// "null".
		if(itemType.equals("MI"))
		{
			orgIdentifier = "CSM_PROP_MO_PTR";
			itemObjId = _model.getMIObjectID();
            xdItem = (idhRep.getMIHeaderItemSet()).getXDItem(0);
			orgObjId = idhRep.getMOObjId();
		}
		else if(itemType.equals("SI"))
		{
			orgIdentifier = "CSM_PROP_SO_PTR";
			itemObjId = _model.getSIObjectID();
            xdItem = (idhRep.getSIHeaderItemSet()).getXDItem(0);
			orgObjId = idhRep.getSOObjId();
		}
		else if(itemType.equals("II"))
		{
			orgIdentifier = "CSM_PROP_IO_PTR";
			itemObjId = _model.getIIObjectID();
            xdItem = (idhRep.getIIHeaderItemSet()).getXDItem(0);
			orgObjId = idhRep.getCOObjId();
		}
		url += "&ITEM_OBJID=" + itemObjId;
		url += "&ORG_OBJID="  + orgObjId;
		url += "&invokerPage=ItemDetailsPage";
        attributes.put( T_BUTTON_ONCLICK, url);
        xmlData.addStartTag( T_EDIT_BUTTON, attributes );
        xmlData.addEndTag( T_EDIT_BUTTON);
	}
	/**
	* Generates the XML data document for Create tag
	* @param   XMLData xmlData
		* @exception Exception x
	*/
    protected void addCreateButton( XMLData xmlData) throws Exception
    {
		if(!DiscoveryConstants.ENABLE_EDIT)
			return;
        Hashtable attributes = new Hashtable();
        String url= SessionUtils.getBaseURL(_request.getServletRequest());
        String itemType = _model.getItemType();
        if(itemType == null || itemType.length() <= 0)
        	itemType = "MI";
        url +=  "/xslt?page="+itemType+"CreatePage";
        url +=  "&EVENT=load";
		ModelManager mm = getModelManager();
		XDItem xdItem = null;
        ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
		// Requires the type to be MI, SI or II. For any other type xdItem stays null and reading
		// its bottom class throws.
		if(itemType.equals("MI"))
		{
			xdItem = (idhRep.getMIHeaderItemSet()).getXDItem(0);
		}
		else if(itemType.equals("SI"))
		{
			xdItem = (idhRep.getSIHeaderItemSet()).getXDItem(0);
		}
		else if(itemType.equals("II"))
		{
			xdItem = (idhRep.getIIHeaderItemSet()).getXDItem(0);
		}
		// The create page gets the DB name of the most specific class of the current header item.
		String spec_clsdb_name = xdItem.getBottomXDClass().getDBName();
		url +="&SPEC_CLSDB_NAME=" + spec_clsdb_name;
		url += "&invokerPage=ItemDetailsPage";
        attributes.put( T_BUTTON_ONCLICK, url);
        xmlData.addStartTag( T_CREATE_BUTTON, attributes );
        xmlData.addEndTag( T_CREATE_BUTTON);
    }

	/**
	* Generates the XML data document for Duplicator tag
	* @param   XMLData xmlData
		* @exception Exception x
	*/
    protected void addDuplicateButton( XMLData xmlData) throws Exception
    {
		if(!DiscoveryConstants.ENABLE_EDIT)
			return;
        Hashtable attributes = new Hashtable();
        String url= SessionUtils.getBaseURL(_request.getServletRequest());
        String itemType = _model.getItemType();
        if(itemType == null || itemType.length() <= 0)
        	itemType = "MI";
        // This builds the same parameters as the edit button, but targets the "DuplicatorPage" of
        // the type, e.g. "MIDuplicatorPage".
        url +=  "/xslt?page="+itemType+"DuplicatorPage";
        url +=  "&EVENT=load";
		ModelManager mm = getModelManager();
        ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
		XDItem xdItem = null;
		String orgIdentifier = null;  // carry the organization pointer identifier
		String orgObjId = null;  // carry the organization obj id
		String itemObjId = null; // carry the item obj id
		if(itemType.equals("MI"))
		{
			orgIdentifier = "CSM_PROP_MO_PTR";
			itemObjId = _model.getMIObjectID();
            xdItem = (idhRep.getMIHeaderItemSet()).getXDItem(0);
			orgObjId = idhRep.getMOObjId();
		}
		else if(itemType.equals("SI"))
		{
			orgIdentifier = "CSM_PROP_SO_PTR";
			itemObjId = _model.getSIObjectID();
            xdItem = (idhRep.getSIHeaderItemSet()).getXDItem(0);
			orgObjId = idhRep.getSOObjId();
		}
		else if(itemType.equals("II"))
		{
			orgIdentifier = "CSM_PROP_IO_PTR";
			itemObjId = _model.getIIObjectID();
            xdItem = (idhRep.getIIHeaderItemSet()).getXDItem(0);
			orgObjId = idhRep.getCOObjId();
		}
		url += "&ITEM_OBJID=" + itemObjId;
		url += "&ORG_OBJID="  + orgObjId;
		url += "&invokerPage=ItemDetailsPage";
        attributes.put( T_BUTTON_ONCLICK, url);
        xmlData.addStartTag( T_DUPLICATE_BUTTON, attributes );
        xmlData.addEndTag( T_DUPLICATE_BUTTON);
    }

	/**
	 * Looks up the ModelManager once and caches it in _mm. If the lookup fails, the error is
	 * printed, null is returned and the cache stays empty, so the next call tries again. Callers
	 * use the result without a null check.
	 */
	protected ModelManager getModelManager()
	{

		if(_mm != null)
			return _mm;
		HttpServletRequest request = _request.getServletRequest();
		ModelManager mm = null;
        try
		{
            mm = SessionUtils.getModelManager(request);
        }
		catch (Exception e)
		{
            e.printStackTrace();
        }
		_mm = mm;
		return mm;
	}
	protected ModelManager _mm = null;
}
